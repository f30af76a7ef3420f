/*
 * Holds the customer's profile and reminder choices as Gson reads them. The marketing consent
 * stays private and is exposed only as a yes or no answer.
 */
package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

public class User {

    public String title;
    public String salutation;
    public String firstname;
    public String lastname;
    public String phone;
    public String mobile;

    @SerializedName("reminder-email")
    public boolean emailReminderActive;
    @SerializedName("reminder-sms")
    public boolean smsReminderActive;


    @SerializedName("payment-required")
    public boolean isPaymentRequired;

    private String accepted_marketing;

    /**
     * Matches "ACCEPTED" exactly and case-sensitively, unlike the lower-casing check in
     * UserSession. Null gives false.
     */
    boolean hasAcceptedMarketing() {
        return accepted_marketing != null && accepted_marketing.equals("ACCEPTED");
    }

}
