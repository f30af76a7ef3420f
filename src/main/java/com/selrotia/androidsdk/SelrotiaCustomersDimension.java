package com.selrotia.androidsdk;

/**
 * An event setting attributes of the current customer.
 */
public class SelrotiaCustomersDimension extends SelrotiaEvent {

    /**
     * Sent as "event_type" on every instance.
     */
    private static final String EVENT_TYPE = "customers";

    public SelrotiaCustomersDimension() {
        super(EVENT_TYPE);
    }

    /**
     * Sets the customer's e-mail address.
     */
    public SelrotiaCustomersDimension email(String email) {
        // Returns this so calls can be chained. A null e-mail leaves the field out.
        addField("email", email);
        return this;
    }
}
