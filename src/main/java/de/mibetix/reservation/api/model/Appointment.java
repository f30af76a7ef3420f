/*
 * Holds one bookable appointment as Gson reads it from JSON: start time, price, text, duration and
 * its child tasks.
 */
package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Appointment {

    @SerializedName("begin-ts")
    public Date begin;

    @SerializedName("order-price")
    public double orderPrice;

    @SerializedName("order-text")
    public String orderText;

    @SerializedName("order-duration")
    public int duration;

    @SerializedName("childNodes")
    public List<Task> tasks;


    /**
     * These two fields have no SerializedName, so Gson matches them by field name under its
     * configured naming policy.
     */
    public boolean selected;
    public String hash;
}
