/*
 * Wraps Google Sign-In for the game SDK. login keeps the activity and callback in static fields,
 * and signIn builds a client that requests email and starts the sign-in activity with RC_SIGN_IN.
 * The host must forward onActivityResult, where a matching request turns the result intent into an
 * account task. Success or failure then reaches the stored EventCallback through one
 * onThirdLoginCallback call tagged "Google". logout signs out through whichever client the latest
 * login created.
 */
package com.rendanex.sdk.third.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.bean.OrderInfo;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.StringUtil;

import java.util.List;

public class GoogleSDK {

    private static final String TAG = "GoogleSDK";
    /**
     * Built anew on every signIn and null until the first login, so logout before any login only
     * logs an error.
     */
    private static GoogleSignInClient mGoogleSignInClient;
    /**
     * Replaced by each login call; every result path checks it for null, so a null callback
     * silently drops the outcome.
     */
    private static EventCallback mCallback;
    private static Activity mActivity;

    private static NewGooglePay mGooglePay;

    /**
     * True only when GoogleApiAvailability returns ConnectionResult.SUCCESS for the application
     * context; any other status code yields false.
     */
    public static boolean isGooglePlayServiceAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(HRGGameApplication.getAppContext());
        Logger.debug(TAG, "Check Google Play Service available result:" + result);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    public static void login(Activity context, EventCallback callback) {
        // A null activity returns at once without touching the callback, so the caller gets no
        // result at all.
        if (context == null) {
            Logger.error(TAG, "Login failed. Context is null.");
            return;
        }
        mActivity = context;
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

    public static void pay(Activity context, OrderInfo orderInfo) {
    }

    public static void getGoodsInfo(Activity context, List<String> list) {
        Logger.debug(TAG, "getGoodsInfo" + list.toString());
    }

    /**
     * Handles only RC_SIGN_IN and returns false on every path, even after a handled sign-in, so
     * the return value never tells the caller that the result was consumed.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (requestCode == RC_SIGN_IN) {
            if (data == null) {
                Logger.error(TAG, "Login failed. Data is null.");
                if (mCallback != null) {
                    mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "", "Google", "", "");
                }
                return false;
            }
            // Sign-in status is carried inside the task; handleSignInResult unwraps it.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        return false;
    }

    public static void onStart() {
    }

    public static void onDestroy() {
    }

    /**
     * Requires mActivity to be set by login first; the outcome comes back through the activity's
     * onActivityResult, not through a return value.
     */
    private static void signIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        Logger.debug(TAG, "Init Successful.");

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Must match the check in onActivityResult; results carrying any other request code are
     * ignored there.
     */
    private static final int RC_SIGN_IN = 10000;

    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult(ApiException.class) throws when sign-in failed or was cancelled; the
            // status code is logged and the failure callback sent.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            getAccountResult(account);
        } catch (ApiException e) {
            Logger.error(TAG, "Handle sign in result failed. Code:" + e.getStatusCode());
            getAccountFailed(e);
        }
    }

    private static void getAccountResult(GoogleSignInAccount account) {
        // A null account returns without any callback, unlike the other failure paths.
        if (account == null) {
            Logger.error(TAG, "Get account info failed. Account is null.");
            return;
        }

        try {
            String id = account.getId();
            String name = account.getDisplayName();
            String email = account.getEmail();
            String token = account.getIdToken();
            Logger.debug(TAG, "Login successful, id:" + id + ", name:" + name + ", email:" + email);

            if (mCallback != null) {
                // 若name为空, 则尝试用email补充
                if (StringUtil.isEmpty(name) && !StringUtil.isEmpty(email)) {
                    name = email;
                }
                // 若name和email都为空, 则用id填充
                if (StringUtil.isEmpty(name)) {
                    name = id;
                }

                // 若id或name为空, 则返回失败, 确保登录成功后一定有id和name
                if (StringUtil.isEmpty(id) || StringUtil.isEmpty(name)) {
                    mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "", "Google", "", "");
                    return;
                }

                mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, id, token, "Google", name, email);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Get account info failed.");
            getAccountFailed(e);
        }
    }

    private static void getAccountFailed(Exception e) {
        // Sends the same empty-field FAIL callback as the null-data path in onActivityResult.
        e.printStackTrace();
        if (mCallback != null) {
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "", "Google", "", "");
        }
    }
}
