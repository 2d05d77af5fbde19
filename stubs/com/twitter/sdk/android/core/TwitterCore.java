/*
 * Stand-in for Twitter Kit's TwitterCore (Twitter Kit is not part of this build): the active
 * session is the Twitter account signed in to the stand-in, or null; clearing it signs that
 * account out.
 */
package com.twitter.sdk.android.core;

import standin.SignIn;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>() {
        @Override
        public TwitterSession getActiveSession() {
            SignIn.Account account = SignIn.current(SignIn.TWITTER);
            return account == null ? null : new TwitterSession(account);
        }

        @Override
        public void clearActiveSession() {
            SignIn.signOut(SignIn.TWITTER);
        }
    };

    /**
     * Getting the instance needs no Twitter.initialize here, unlike Twitter Kit, whose getInstance
     * throws IllegalStateException before initialization.
     */
    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
