package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Bookable items of a salon, main and optional ones in one list, with the salon's display flags.
 */
public class OrderItemsListResponse extends ListResponse<OrderItem> {

    /**
     * False when the reply lacks the flag, so prices show by default.
     */
    @SerializedName("hide-prices")
    public boolean hidePrices;

    @SerializedName("hide-durations")
    public boolean hideDurations;
}
