/*
 * Stand-in for Twitter Kit's TwitterAuthClient (Twitter Kit is not part of this build): authorize
 * starts the stand-in screen for a result; the host hands that result to onActivityResult, which
 * signs in the account handed to standin.SignIn and answers success with its session, or answers
 * failure when none was handed. cancelAuthorize drops a pending authorize.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import standin.SignIn;
import standin.StandInScreen;

public class TwitterAuthClient {
    /** Request code of the authorize screen. */
    private static final int REQUEST_CODE = 20004;

    private Callback<TwitterSession> pending;

    /**
     * A null callback is just stored here, unlike Twitter Kit, which throws
     * IllegalArgumentException for a null activity or callback.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        activity.startActivityForResult(StandInScreen.signIn(activity, SignIn.TWITTER, "authorize", true), REQUEST_CODE);
    }

    public void cancelAuthorize() {
        pending = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;

        SignIn.Account account = SignIn.Account.from(data);
        if (resultCode == Activity.RESULT_OK && account != null) {
            SignIn.signedIn(SignIn.TWITTER, account);
            callback.success(new Result<>(TwitterCore.getInstance().getSessionManager().getActiveSession(), null));
        } else {
            callback.failure(new TwitterException("Authorize failed: cancelled"));
        }
    }
}
