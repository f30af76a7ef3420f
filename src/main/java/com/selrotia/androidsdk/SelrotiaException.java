package com.selrotia.androidsdk;

/**
 * Thrown when the Selrotia SDK is used before it is started or is started with invalid arguments.
 */
public class SelrotiaException extends Exception {

    /**
     * A checked exception, so callers of start, getInstance and sendEvent must handle it.
     */
    public SelrotiaException(String message) {
        super(message);
    }
}
