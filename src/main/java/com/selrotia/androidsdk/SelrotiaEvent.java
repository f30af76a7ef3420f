package com.selrotia.androidsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event for the Selrotia events API: a JSON object holding the event type and its fields.
 * {@link Selrotia#sendEvent(SelrotiaEvent)} queues it for {@link HttpRequestFlusher}.
 */
public class SelrotiaEvent {

    /**
     * toJson hands out this object itself, so later addField calls change what the caller already
     * holds.
     */
    private final JSONObject json = new JSONObject();

    /**
     * @param type the event type, sent as "event_type"
     */
    public SelrotiaEvent(String type) {
        addField("event_type", type);
    }

    /**
     * Sets a field of the event; a null value leaves the field out.
     */
    public void addField(String name, Object value) {
        try {
            // org.json removes the key when the value is null, so this also clears a field set
            // earlier.
            json.put(name, value);
        } catch (JSONException e) {
            // only a null name or a non-finite number get here
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Package-private, so only the SDK serializes events.
     */
    JSONObject toJson() {
        return json;
    }
}
