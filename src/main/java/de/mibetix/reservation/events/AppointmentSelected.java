package de.mibetix.reservation.events;

import de.mibetix.reservation.api.model.Appointment;

/**
 * Event carrying the appointment suggestion the user picked.
 */
public class AppointmentSelected {

    /**
     * Set only in the constructor.
     */
    private Appointment appointment;

    public AppointmentSelected(Appointment appointment) {
        this.appointment = appointment;
    }

    public Appointment getAppointment() {
        return appointment;
    }
}
