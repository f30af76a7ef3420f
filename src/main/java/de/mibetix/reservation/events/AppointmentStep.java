package de.mibetix.reservation.events;

/**
 * Posted when the appointment suggestions step of the order flow is shown.
 */
public class AppointmentStep {
}
