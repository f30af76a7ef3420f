/*
 * Describes one salon as Gson reads it. It holds contact data, per-weekday opening hours,
 * location, cancellation and reminder settings, and the online pre-authorization setup.
 * PaymentMethod uses the hasPayment flags to decide which payment options a salon offers. Fields
 * without SerializedName, such as the weekday opening hours, city and street, take their JSON key
 * from the field name, so renaming them changes what Gson reads. The two address methods join
 * street, postal code and city into display text.
 */
package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

public class Salon {

    @SerializedName("saloon-no")
    public int saloonNo;
    public String city;

    @SerializedName("online-preauth")
    public boolean isPaymentPossible;
    /**
     * Each weekday has a from and a to value stored as a plain int. The fields are declared in no
     * particular weekday order.
     */
    public int saturday_from;
    public int thursday_to;

    @SerializedName("online-saloon-phone")
    public String phone;
    public int monday_from;
    public int monday_to;
    public int saturday_to;

    /**
     * Read together with isPaymentPossible and the other online-preauth fields, which set how much
     * of the order is pre-authorized.
     */
    @SerializedName("online-preauth-customer-percent")
    public double paymentAmountPercent;

    /**
     * Sent as a numeric code, unlike the string currency in PastAppointment.
     */
    @SerializedName("online-preauth-currency")
    public int paymentCurrencyCode;

    @SerializedName("online-preauth-customer-amount")
    public double maxPaymentAmountForLocalPayment;

    public int tuesday_to;
    public int thursday_from;

    @SerializedName("online-saloon-nm")
    public String saloonName;

    public int wednesday_to;
    public int tuesday_from;
    public int friday_to;
    public String street;

    @SerializedName("online-preauth-secret")
    public String storePaymentSecret;

    @SerializedName("online-cancellation-message")
    public String cancellationMessage;

    @SerializedName("online-saloon-email")
    public String email;

    @SerializedName("online-logo-url")
    public String logoUrl;

    /**
     * Each of these ten boolean flags backs exactly one PaymentMethod constant. A key missing from
     * the JSON leaves the flag false, which hides that method.
     */
    @SerializedName("online-payment-americanexpress")
    public boolean hasPaymentAmericanExpress;

    @SerializedName("online-payment-diners")
    public boolean hasPaymentDiners;

    @SerializedName("online-payment-giropay")
    public boolean hasPaymentGiropay;

    @SerializedName("online-payment-jcb")
    public boolean hasPaymentJcb;

    @SerializedName("online-payment-maestro")
    public boolean hasPaymentMaestro;

    @SerializedName("online-payment-mastercard")
    public boolean hasPaymentMastercard;

    @SerializedName("online-payment-paypal")
    public boolean hasPaymentPaypal;

    @SerializedName("online-payment-sepa")
    public boolean hasPaymentSepa;

    @SerializedName("online-payment-sofort")
    public boolean hasPaymentSofort;

    @SerializedName("online-payment-visa")
    public boolean hasPaymentVisa;

    public int sunday_to;
    public int wednesday_from;
    public float latitude;
    public float longitude;
    public int friday_from;

    /**
     * A plain int, so Gson gives 0 when the key is absent.
     */
    @SerializedName("online-cancellation-time-limit")
    public int cancellationTimeLimitInMilliseconds;

    @SerializedName("online-max-weeks")
    public int maxWeeks;

    @SerializedName("online-preauth-store")
    public String storePaymentId;

    public int open;
    public int sunday_from;
    public String postal_cd;

    @SerializedName("reminder-sms-time")
    public long smsReminder;

    @SerializedName("marketing-enabled")
    public boolean isMarketingEnabled;

    @SerializedName("reminder-email-time")
    public long emailReminder;

    @SerializedName("sms-service")
    public boolean smsServiceDisabled;


    /**
     * For street S, postal code P and city C this gives "S\nP C". String.format prints a null
     * field as "null".
     */
    public String getFormattedAddress() {
        return String.format("%s\n%s %s", street, postal_cd, city);
    }
    /**
     * Gives the same three parts as getFormattedAddress on one line, so S, P and C become "S, P
     * C".
     */
    public String getFormattedAddressOneLine() {
        return String.format("%s, %s %s", street, postal_cd, city);
    }

}
