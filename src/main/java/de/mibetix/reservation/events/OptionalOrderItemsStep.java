package de.mibetix.reservation.events;

/**
 * Posted when the optional items step of the order flow is shown.
 */
public class OptionalOrderItemsStep {
}
