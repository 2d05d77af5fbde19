/*
 * Stand-in for the LINE SDK's LineLoginApi (the LINE SDK is not part of this build): the login
 * intent opens the stand-in screen, which answers with the account handed to standin.SignIn or
 * cancels; the result read from it signs the account in.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import standin.SignIn;
import standin.StandInScreen;

public class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        boolean withEmail = params.scopes.contains(Scope.OPENID_CONNECT) && params.scopes.contains(Scope.OC_EMAIL);
        return StandInScreen.signIn(context, SignIn.LINE, "login channel " + channelId + " scopes " + params.scopes, withEmail);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        SignIn.Account account = SignIn.Account.from(intent);
        if (account == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("login cancelled"));
        }
        SignIn.signedIn(SignIn.LINE, account);
        LineIdToken idToken = account.email == null ? null : new LineIdToken(account.email);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(account.id, account.name), idToken, null);
    }
}
