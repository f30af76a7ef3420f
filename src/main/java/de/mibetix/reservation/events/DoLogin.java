package de.mibetix.reservation.events;

/**
 * Posted by a screen that needs a logged-in user, asking for the login screen.
 */
public class DoLogin {
}
