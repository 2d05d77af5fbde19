/*
 * Signs the user in with a Google account and reports id, name and email to a stored
 * EventCallback. login stores the activity and callback, builds a GoogleSignInClient that requests
 * email, and starts the sign-in screen. The host activity must then pass its result to
 * onActivityResult, which unpacks the account and calls the callback with success or failure.
 * logout uses the client built during login, so it works only after a login.
 * isGooglePlayServiceAvailable is a separate check callers can run first.
 */
package com.gf.sdk.third.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gf.sdk.callback.EventCallback;
import com.gf.sdk.constants.RequestCode;
import com.gf.sdk.constants.ThirdPlatformType;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.StringUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleAccount {

    public static boolean isGooglePlayServiceAvailable(Context context) {
        // Starting from SERVICE_DISABLED makes a null context or a thrown exception read as
        // unavailable; only SUCCESS returns true.
        int resultCode = ConnectionResult.SERVICE_DISABLED;
        try {
            if (context != null) {
                resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "Check Google Play Service available result:" + resultCode);
        return resultCode == ConnectionResult.SUCCESS;
    }

    private static final String TAG = "GoogleAccount";

    /**
     * Rebuilt on every signIn; null until the first login.
     */
    private static GoogleSignInClient mGoogleSignInClient;
    /**
     * Picks out this sign-in's result among other requests arriving in onActivityResult.
     */
    private static final int RC_SIGN_IN = RequestCode.GOOGLE_LOGIN;

    /**
     * Activity from the latest login call; signIn uses it to build the client and to start the
     * sign-in screen.
     */
    private static Activity mActivity;

    /**
     * Callback from the latest login call; a later login replaces it.
     */
    private static EventCallback mCallback;

    /**
     * A null activity returns without calling the callback.
     */
    public static void login(Activity activity, EventCallback callback) {
        if (activity == null) {
            Logger.error(TAG, "Login failed. Context is null.");
            return;
        }

        mActivity = activity;
        mCallback = callback;

        signIn();
    }

    public static void logout() {
        if (mGoogleSignInClient == null) {
            Logger.error(TAG, "Logout failed. GoogleSignInClient is null.");
            return;
        }

        mGoogleSignInClient.signOut();
        Logger.debug(TAG, "Logout Successful.");
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);

        // Other request codes are ignored here.
        if (requestCode == RC_SIGN_IN) {
            // Null data is only logged, and the callback gets no result in this case.
            if (data == null) {
                Logger.error(TAG, "Login failed. Data is null.");
                return false;
            }

            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

        return false;
    }

    private static void signIn() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        Logger.debug(TAG, "Init Successful.");

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through the host activity's onActivityResult under RC_SIGN_IN.
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, and that is
            // routed to getAccountFailed.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            getAccountResult(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Logger.error(TAG, "Handle sign in result failed. Code:" + e.getStatusCode());
            getAccountFailed(e);
        }
    }

    private static void getAccountResult(GoogleSignInAccount account) {
        // A null account is only logged; the callback is not invoked.
        if (account == null) {
            Logger.error(TAG, "Get account info failed. Account is null.");
        } else {
            try {
                String id = account.getId();
                String name = account.getDisplayName();
                String email = account.getEmail();

                Logger.debug(TAG, "Login successful, id:" + id + ", name:" + name + ", email:" + email);

                if (mCallback != null) {
                    // There is no name fallback here, unlike the Facebook path: an empty display
                    // name fails the login even when the id is present.
                    if (!StringUtil.isEmpty(id) && !StringUtil.isEmpty(name)) {
                        mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, id, ThirdPlatformType.GOOGLE, name, email);
                    } else {
                        mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", ThirdPlatformType.GOOGLE, "", "");
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "Get account info failed.");
                getAccountFailed(e);
            }
        }
    }

    /**
     * e must not be null, since its stack trace is printed before failure is reported.
     */
    private static void getAccountFailed(Exception e) {
        e.printStackTrace();

        if (mCallback != null) {
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", ThirdPlatformType.GOOGLE, "", "");
        }
    }


}
