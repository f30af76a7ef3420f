package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

import de.mibetix.reservation.utils.Strings;

import java.io.Serializable;

/**
 * One news page. Serializable so a page fragment can keep its entry in its arguments.
 */
public class NewsEntry implements Serializable {

    /**
     * The class declares no serialVersionUID, so adding or removing a field changes the one the
     * JVM computes.
     */
    public int id;

    public String title;

    public String text;

    @SerializedName("image-url")
    public String imageUrl;

    /**
     * Text of the notification shown when a beacon is found; only beacon entries carry one.
     */
    @SerializedName("beacon-message")
    public String beaconMessage;

    /**
     * An empty message counts as none, so such an entry is not a beacon entry.
     */
    public boolean isBeaconEntry() {
        return !Strings.isNullOrEmpty(beaconMessage);
    }
}
