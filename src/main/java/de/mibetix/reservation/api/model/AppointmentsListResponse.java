/*
 * Fixes ListResponse's element type to Appointment as a concrete class.
 */
package de.mibetix.reservation.api.model;

public class AppointmentsListResponse extends ListResponse<Appointment> {
}
