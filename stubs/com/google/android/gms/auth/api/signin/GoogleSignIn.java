/*
 * Stand-in for Google Play services' GoogleSignIn (Play services are not part of this build): the
 * stand-in screen's answer becomes a completed Task with the signed-in account, or a Task failed
 * with ApiException SIGN_IN_CANCELLED (12501).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import standin.SignIn;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        SignIn.Account account = SignIn.Account.from(data);
        if (account == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        SignIn.signedIn(SignIn.GOOGLE, account);
        return new Task<>(new GoogleSignInAccount(account.id, account.name, account.email), null);
    }
}
