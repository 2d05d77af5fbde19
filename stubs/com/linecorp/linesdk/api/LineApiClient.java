/*
 * Stand-in for the LINE SDK's LineApiClient (the LINE SDK is not part of this build): logout signs
 * the LINE account out of the stand-in.
 */
package com.linecorp.linesdk.api;

import standin.SignIn;

public class LineApiClient {
    LineApiClient() {
    }

    public void logout() {
        SignIn.signOut(SignIn.LINE);
    }
}
