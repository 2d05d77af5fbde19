/*
 * Stand-in for the Facebook SDK's AccessToken (the Facebook SDK is not part of this build): the
 * current token is the account signed in through the login stand-in, until logOut.
 */
package com.facebook;

import standin.SignIn;

public final class AccessToken {
    final SignIn.Account account;

    private AccessToken(SignIn.Account account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        SignIn.Account account = SignIn.current(SignIn.FACEBOOK);
        return account == null ? null : new AccessToken(account);
    }

    public boolean isExpired() {
        return false;
    }
}
