/*
 * Pairs a numeric error code with a message; an instance never changes once it is built.
 */
package com.lorleza;

public class AdError {
    /**
     * Code 2000, which a listener receives when the server cannot be reached, as NativeAdErrorTest
     * shows.
     */
    public static final AdError SERVER_ERROR = new AdError(2000, "Server Error");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * A new error with the same code whose message ends in the given detail, e.g. "No fill.(c100)".
     */
    public AdError appendErrorMessage(String detail) {
        // Leaves this error untouched, so a shared constant such as SERVER_ERROR can be extended
        // without being altered.
        return new AdError(errorCode, errorMessage + "(" + detail + ")");
    }
}
