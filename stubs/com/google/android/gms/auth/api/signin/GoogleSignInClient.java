/*
 * Stand-in for Google Play services' GoogleSignInClient (Play services are not part of this
 * build): the sign-in intent opens the stand-in screen, which answers with the account handed to
 * standin.SignIn (its email only when the options ask for it) or cancels; signOut signs it out.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import standin.SignIn;
import standin.StandInScreen;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return StandInScreen.signIn(activity, SignIn.GOOGLE, "sign-in", options.requestEmail);
    }

    public Task<Void> signOut() {
        SignIn.signOut(SignIn.GOOGLE);
        return new Task<>(null, null);
    }
}
