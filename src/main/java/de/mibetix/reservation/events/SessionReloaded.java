package de.mibetix.reservation.events;

/**
 * Event posted after the session was stored again; the flag tells whether the salon changed.
 */
public class SessionReloaded {

    private boolean changedSalon;

    /**
     * SelectSalonActivity finishes on this event whatever the flag says.
     */
    public SessionReloaded(boolean changedSalon) {
        this.changedSalon = changedSalon;
    }

    public boolean isChangedSalon() {
        return changedSalon;
    }
}
