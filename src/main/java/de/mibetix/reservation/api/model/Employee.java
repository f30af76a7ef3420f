package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * An employee who can perform an item; the id is what the suggestions request pins an item to.
 */
public class Employee {

    /**
     * Gson maps the hyphenated JSON keys by these annotations, so the field names can change but
     * the annotation values cannot.
     */
    @SerializedName("employee-id")
    public String employeeId;

    @SerializedName("employee-nm")
    public String employeeName;

    @SerializedName("picture-url")
    public String pictureUrl;
}
