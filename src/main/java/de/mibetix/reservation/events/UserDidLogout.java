package de.mibetix.reservation.events;

/**
 * Posted after the user logged out.
 */
public class UserDidLogout {
}
