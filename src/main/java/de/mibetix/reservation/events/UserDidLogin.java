package de.mibetix.reservation.events;

/**
 * Posted after the user logged in.
 */
public class UserDidLogin {
}
