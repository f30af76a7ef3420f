package de.mibetix.reservation.events;

/**
 * Event posted when appointment suggestions arrived; the flag tells whether there is any.
 */
public class AppointmentsLoaded {

    /**
     * Set only in the constructor. False means no suggestion arrived.
     */
    private boolean appointmentsAvailable;

    public AppointmentsLoaded(boolean appointmentsAvailable) {
        this.appointmentsAvailable = appointmentsAvailable;
    }

    public boolean isAppointmentsAvailable() {
        return appointmentsAvailable;
    }
}
