/*
 * Stand-in for the LINE SDK's LineIdToken (the LINE SDK is not part of this build). An id token
 * comes only with the openid scope, which the project does not ask for, so none is ever made.
 */
package com.linecorp.linesdk;

public class LineIdToken {
    private final String email;

    private LineIdToken(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
