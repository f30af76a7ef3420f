package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A shop or social media link with the image shown for it.
 */
public class Link {

    /**
     * No annotation, so the JSON key is the field name and renaming it breaks parsing.
     */
    public String url;

    @SerializedName("image-url")
    public String imageUrl;
}
