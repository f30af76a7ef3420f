package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Price list of the salon: its items, the titles of the two price columns and the tax note.
 */
public class PriceListResponse extends ListResponse<OrderItem> {

    /**
     * Headings of the two gross price columns. The items carry the matching prices.
     */
    @SerializedName("title-gross-price1")
    public String price1Title;

    @SerializedName("title-gross-price2")
    public String price2Title;

    @SerializedName("tax-info")
    public String taxInfo;
}
