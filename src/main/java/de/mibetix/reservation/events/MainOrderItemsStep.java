package de.mibetix.reservation.events;

/**
 * Posted when the main items step of the order flow is shown.
 */
public class MainOrderItemsStep {
}
