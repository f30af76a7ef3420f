package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The customer's booked appointments, with the blocked state of the customer and the name of the
 * salon they were booked at.
 */
public class PastAppointmentListResponse extends ListResponse<PastAppointment> {

    /**
     * No annotation, so the JSON key is the field name itself.
     */
    public boolean isCustomerBlocked;

    @SerializedName("order-saloon-nm")
    public String orderSalon;
}
