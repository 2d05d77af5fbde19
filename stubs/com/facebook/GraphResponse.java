/*
 * Stand-in for the Facebook SDK's GraphResponse (the Facebook SDK is not part of this build): only
 * its error is read.
 */
package com.facebook;

public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
