/*
 * Carries the login result as Gson reads it: the session id, consent answers, order counters,
 * blocking and payment flags. The two has methods turn the consent strings into booleans.
 */
package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

public class UserSession {

    public String session_id;
    public String accepted_data_protection;
    public String accepted_marketing;

    public String message;
    public int additional_online_orders;

    public int order_count;
    public int customer_id;

    public boolean isCustomerBlocked;

    @SerializedName("payment-required")
    public boolean isPaymentRequired;

    public String tagName;

    public boolean hasConfirmedToPrivacy() {
        // Compares after lower-casing, so "Accepted" and "ACCEPTED" both count. Null or any other
        // text gives false.
        return accepted_data_protection != null && accepted_data_protection.toLowerCase().equals("accepted");
    }

    public boolean hasAcceptedMarketing() {
        return accepted_marketing != null && accepted_marketing.toLowerCase().equals("accepted");
    }
}
