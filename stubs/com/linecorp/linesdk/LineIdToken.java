/*
 * Stand-in for the LINE SDK's LineIdToken (the LINE SDK is not part of this build): the e-mail of
 * the account, given when the login asked for the openid and email scopes.
 */
package com.linecorp.linesdk;

public class LineIdToken {
    private final String email;

    public LineIdToken(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
