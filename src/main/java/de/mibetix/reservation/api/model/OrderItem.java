/*
 * Describes one bookable service item as Gson reads it from JSON. The server sends the prices,
 * duration and the list of items to disable as strings. The checked and enabled flags carry
 * selection state, and getToDisableItemIds and isMainItem derive answers from the raw fields.
 */
package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

import de.mibetix.reservation.utils.Strings;

public class OrderItem {

    public static final String MAIN_ITEM = "main-item";
    public static final String OPTIONAL_ITEM = "optional-item";

    @SerializedName("group-nm")
    public String groupName;

    @SerializedName("estimated-sales-gross-price")
    public String price;


    /**
     * Defaults to an empty string rather than null, as groupSort does, so these stay non-null when
     * the JSON omits them.
     */
    public String sort = "";

    @SerializedName("item-addon")
    public boolean isAddon;

    @SerializedName("estimated-sales-gross-price1")
    public String currency;

    @SerializedName("estimated-sales-gross-price_d")
    public String maxPrice;

    @SerializedName("title-gross-price1")
    public String priceTitle;

    @SerializedName("title-gross-price2")
    public String maxPriceTitle;

    @SerializedName("group-sort")
    public String groupSort = "";

    public String tagName;

    @SerializedName("duration-min")
    public String durationInMinutes;

    @SerializedName("item-no")
    public int itemId;

    @SerializedName("employee-id")
    public String employeeId;

    @SerializedName("tt")
    public String itemDescription;

    @SerializedName("disable-nos")
    public String disableItems;

    public String nm;



    /**
     * Gson sets neither flag from its own key, so a new item starts unchecked and enabled.
     */
    public boolean checked = false;
    public boolean enabled = true;

    /**
     * Splits the comma-separated disableItems as is, so "3,7" gives ["3","7"]. A null or empty
     * value gives the empty array. Nothing is trimmed, so "3, 7" yields " 7".
     */
    public String[] getToDisableItemIds() {
        final String[] ids = new String[0];
        if (Strings.isNullOrEmpty(disableItems)) {
            return ids;
        }
        return disableItems.split(",");
    }

    public boolean isMainItem() {
        // tagName must be non-null here, because calling equals on a null receiver throws.
        return tagName.equals(MAIN_ITEM);
    }
}
