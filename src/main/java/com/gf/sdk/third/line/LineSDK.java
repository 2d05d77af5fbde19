/*
 * Handles LINE login for the host app. init builds the API client, which only logout uses. login
 * stores the caller's callback and starts the LINE login activity. The host must pass its activity
 * result to onActivityResult, which reads the login result and reports to the stored callback:
 * SUCCESS with uid, name and email, or FAIL with empty strings. All state is static, so a later
 * login replaces the callback of an earlier one, and init must run before logout.
 */
package com.gf.sdk.third.line;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gf.sdk.callback.EventCallback;
import com.gf.sdk.constants.ThirdPlatformType;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ManifestUtil;
import com.gf.sdk.utils.StringUtil;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;

public class LineSDK {
    private static final String TAG = "LineSDK";
    private static LineApiClient lineApiClient;
    private static EventCallback mCallback = null;

    /**
     * onActivityResult ignores any result that carries a different code, so results from other
     * activities passed in here never reach the callback.
     */
    private static final int REQUEST_CODE = 1;//requestCode

    /**
     * @param activity
     * @brief 初始化sdk
     */
    public static void init(Activity activity) {
        Log.e(TAG, "sdk init");
        // Built with the same channel id that login passes to LineLoginApi.
        lineApiClient = new LineApiClientBuilder(activity, ManifestUtil.LINE_ID).build();
    }

    /**
     * @param activity
     * @brief 渠道sdk登录
     */
    public static void login(Activity activity, EventCallback callback) {
        // Stored here because the outcome arrives later through onActivityResult, which takes no
        // callback.
        mCallback = callback;
        Log.e(TAG, "sdk login");
        try {
            // The OpenID and email scopes make LINE issue the ID token the email is read from.
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    activity,
                    ManifestUtil.LINE_ID,
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                            .build());
            activity.startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception ex) {
            // If building or starting the intent throws, only a log line is written and the
            // callback is never called.
            Log.e(TAG, "login error, " + ex.toString());
        }
    }

    /**
     * @brief 渠道sdk登出
     */
    public static void logout() {
        Logger.debug(TAG, "sdk logout");
        lineApiClient.logout();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");
        // Returns without calling the callback, so the pending login stays unanswered.
        if (requestCode != REQUEST_CODE) {
            Log.e(TAG, "Unsupported Request");
            return;
        }

        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

        switch (result.getResponseCode()) {
            case SUCCESS:
                Log.e(TAG, "sdk login success");

                String uid = "";
                String uname = "";
                String uemail = "";

                try {
                    // Reads id, then name, then email; if the ID token is missing, uid and name
                    // are kept and the email stays "".
                    uid = result.getLineProfile().getUserId();
                    uname = result.getLineProfile().getDisplayName();
                    uemail = result.getLineIdToken().getEmail();
                } catch (Exception ex) {
                    // missing profile or id token: keep what was read so far
                }

                Log.e(TAG, "uid:" + uid + " uname:" + uname + " uemail:" + uemail);

                getAccountResult(uid, uname, uemail);
                break;

            case CANCEL:
                Log.e(TAG, "LINE Login Canceled by user.");
                getAccountFailed();
                break;

            default:
                Log.e(TAG, "Login FAILED!");
                Log.e(TAG, result.getErrorData().toString());
                getAccountFailed();
                break;
        }
    }

    /**
     * The name falls back to the uid: uid "U1" with name "" reports name "U1". Only an empty uid
     * leads to FAIL. The email is not checked and may be "". With no callback stored, nothing
     * happens.
     */
    private static void getAccountResult(String thirdUid, String thirdName, String thirdEmail) {
        if (StringUtil.isEmpty(thirdName)) {
            thirdName = thirdUid;
        }
        if (null != mCallback) {
            if (StringUtil.isEmpty(thirdUid) || StringUtil.isEmpty(thirdName)) {
                getAccountFailed();
            } else {
                mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, thirdUid, ThirdPlatformType.LINE, thirdName, thirdEmail);
            }
        }
    }

    private static void getAccountFailed() {
        if (null != mCallback) {
            // Failure carries empty uid, name and email, tagged with the LINE platform type.
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", ThirdPlatformType.LINE, "", "");
        }
    }
}
