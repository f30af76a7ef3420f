package de.mibetix.reservation.events;

import de.mibetix.reservation.api.model.PastAppointment;

/**
 * Event asking to cancel one of the customer's booked appointments.
 */
public class ActiveAppointmentRemoved {

    /**
     * Set only in the constructor.
     */
    private PastAppointment item;

    public ActiveAppointmentRemoved(PastAppointment item) {
        this.item = item;
    }

    public PastAppointment getItem() {
        return item;
    }
}
