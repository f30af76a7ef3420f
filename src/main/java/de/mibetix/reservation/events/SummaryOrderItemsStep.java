package de.mibetix.reservation.events;

/**
 * Posted when the summary step of the order flow is shown.
 */
public class SummaryOrderItemsStep {
}
