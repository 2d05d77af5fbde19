/*
 * Stand-in for Twitter Kit's TwitterSession (Twitter Kit is not part of this build): the account
 * signed in through the authorize stand-in.
 */
package com.twitter.sdk.android.core;

import standin.SignIn;

/**
 * Carries no user id, user name or auth token, unlike Twitter Kit's TwitterSession.
 */
public class TwitterSession {
    final SignIn.Account account;

    TwitterSession(SignIn.Account account) {
        this.account = account;
    }
}
