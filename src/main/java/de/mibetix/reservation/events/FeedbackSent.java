package de.mibetix.reservation.events;

/**
 * Posted after a feedback message was sent successfully.
 */
public class FeedbackSent {
}
