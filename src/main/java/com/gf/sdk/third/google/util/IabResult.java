package com.gf.sdk.third.google.util;

/**
 * The outcome of an in-app billing operation: the billing response code (0 is success; the
 * helper's own failures are negative) and a message that names it.
 */
public class IabResult {
    private int mResponse;
    private String mMessage;

    /**
     * The code is appended to the message, e.g. "Purchase failed" with 7 becomes "Purchase failed
     * (response: 7)".
     */
    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }
}
