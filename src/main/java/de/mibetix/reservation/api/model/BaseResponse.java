package de.mibetix.reservation.api.model;

/**
 * Common reply of the service endpoint. The server marks success in the tag name ("result") and
 * errors as "error" with a message and a code, not through the HTTP status.
 */
public class BaseResponse {

    public String tagName;

    public String message;

    /**
     * Read only when isSuccess is false. A reply without a code leaves 0.
     */
    public int code;

    public boolean isSuccess() {
        // Any other tag, a missing one included, counts as failure.
        return "result".equals(tagName);
    }
}
