package de.mibetix.reservation.events;

/**
 * Posted as an event; the flag is the constructor's hasPastAppointments argument.
 */
public class CheckedForPastAppointments {

    private boolean didCheck;

    public CheckedForPastAppointments(boolean hasPastAppointments) {
        this.didCheck = hasPastAppointments;
    }

    public boolean isDidCheck() {
        return didCheck;
    }
}
