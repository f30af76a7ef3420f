package de.mibetix.reservation.events;

/**
 * Posted after an appointment was booked or cancelled, so views of the appointments reload.
 */
public class ReloadAppointments {
}
