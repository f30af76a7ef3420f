package de.mibetix.reservation.events;

/**
 * Posted as an event; the flag is the constructor's didCheck argument.
 */
public class CheckedForPastAppointments {

    private boolean didCheck;

    public CheckedForPastAppointments(boolean didCheck) {
        this.didCheck = didCheck;
    }

    public boolean isDidCheck() {
        return didCheck;
    }
}
