/*
 * Carries one finished order as Gson reads it: id, timestamp and date text, order text and the
 * pre-authorized payment amount, currency and transaction id.
 */
package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Past appointments
 */
public class PastAppointment {

    @SerializedName("order-id")
    public int orderId;

    /**
     * Held separately from orderDate, so nothing here keeps the two in agreement.
     */
    @SerializedName("order-ts")
    public long orderTimestamp;

    @SerializedName("order-date")
    public String orderDate;

    @SerializedName("order-text")
    public String orderText;

    @SerializedName("order-preauth-amount")
    public double paymentPrice;

    @SerializedName("order-preauth-currency")
    public String currency;

    @SerializedName("order-preauth-id")
    public String paymentTransactionId;
}
