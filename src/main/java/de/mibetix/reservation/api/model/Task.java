package de.mibetix.reservation.api.model;

/**
 * A child node of an appointment slot. The app reads none of its values.
 */
public class Task {
}
