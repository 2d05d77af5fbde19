/*
 * Handles Twitter login. init configures the Twitter SDK with the consumer key and secret from the
 * manifest. login stores the callback and starts authorization through a shared auth client. When
 * authorization succeeds, a second, asynchronous request reads the active session's account and
 * reports uid, name and email, while every failure path reports FAIL with empty strings. The host
 * must pass its activity results to onActivityResult so the auth client can finish authorizing,
 * and init must run before login, because login and the user lookup use the SDK singletons.
 */
package com.gf.sdk.third.tw;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gf.sdk.callback.EventCallback;
import com.gf.sdk.constants.ThirdPlatformType;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ManifestUtil;
import com.gf.sdk.utils.StringUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

public class TwSDK {
    private static final String TAG = "TwSDK";
    /**
     * Must be the same instance that called authorize, since onActivityResult hands the activity
     * result back to it.
     */
    private static TwitterAuthClient mTwitterAuthClient;
    private static EventCallback mCallback = null;

    /**
     * @param activity
     * @brief 初始化sdk
     */
    public static void init(Activity activity) {
        Log.e(TAG, "sdk init");
        TwitterConfig config = new TwitterConfig.Builder(activity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(ManifestUtil.TW_CONSUMER_KEY, ManifestUtil.TW_CONSUMER_SECRET))
                .debug(true)
                .build();
        // Sets up the SDK singletons that TwitterAuthClient and TwitterCore rely on later.
        Twitter.initialize(config);
    }

    /**
     * @param activity
     * @brief 渠道sdk登录
     */
    public static void login(Activity activity, EventCallback callback) {
        if (activity == null) {
            // This runs before mCallback is replaced, so the failure goes to the callback stored
            // by an earlier login, if there is one.
            getAccountFailed();
            Log.e(TAG, "activity is null");
            return;
        }

        mCallback = callback;
        Log.e(TAG, "sdk login");

        // Created lazily and reused; until a login has created it, logout and onActivityResult
        // skip it.
        if (mTwitterAuthClient == null) {
            mTwitterAuthClient = new TwitterAuthClient();
        }

        try {
            // The outcome arrives only after the host passes the activity result to
            // onActivityResult. A successful login yields just a session, so the user details are
            // fetched separately.
            mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Log.e(TAG, "sdk login success");

                    getTwitterUserInfo();
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.e(TAG, "sdk login failed");
                    Log.e(TAG, "message: " + exception.getMessage());
                    getAccountFailed();
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown directly by authorize are reported to the callback as a login
            // failure.
            ex.printStackTrace();
            getAccountFailed();
        }
    }

    /**
     * @brief 获取Twitter用户信息
     */
    private static void getTwitterUserInfo() {
        // Uses the session that authorization has just made active rather than the result's data,
        // so it depends on authorize having stored it first.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        TwitterApiClient apiClient = new TwitterApiClient(session);
        // The request runs asynchronously; each of its two callbacks ends in exactly one report to
        // mCallback.
        apiClient.getAccountService().verifyCredentials(false, false, false).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                Log.e(TAG, "getTwitterUserInfo success");

                String uid = result.data.idStr;
                String uname = result.data.name;
                String uemail = "";

                // A null email becomes "" so the callback never receives null for it.
                if (result.data.email != null) {
                    uemail = result.data.email;
                }

                Log.e(TAG, "uid:" + uid + " uname:" + uname + " email:" + uemail);
                getAccountResult(uid, uname, uemail);
            }

            @Override
            public void failure(TwitterException e) {
                Log.e(TAG, "getTwitterUserInfo failed");
                e.printStackTrace();
                getAccountFailed();
            }
        });
    }

    /**
     * @brief 渠道sdk登出
     */
    public static void logout() {
        Logger.debug(TAG, "sdk logout");
        if (mTwitterAuthClient != null) {
            // Only runs once a login has created the client; a pending authorization is abandoned.
            mTwitterAuthClient.cancelAuthorize();
        }
        // Signs out the session a login made active, not only a pending authorization.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");
        if (mTwitterAuthClient != null) {
            // No request-code check is made here, unlike LineSDK; every result is passed to the
            // auth client as it is.
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The same rules as in LineSDK: a missing name falls back to idStr, for example id "42" with
     * name "" reports name "42", and only an empty id leads to FAIL.
     */
    private static void getAccountResult(String thirdUid, String thirdName, String thirdEmail) {
        if (StringUtil.isEmpty(thirdName)) {
            thirdName = thirdUid;
        }
        if (null != mCallback) {
            if (StringUtil.isEmpty(thirdUid) || StringUtil.isEmpty(thirdName)) {
                getAccountFailed();
            } else {
                mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, thirdUid, ThirdPlatformType.TW, thirdName, thirdEmail);
            }
        }
    }

    private static void getAccountFailed() {
        if (null != mCallback) {
            // Failure carries empty uid, name and email, tagged with the Twitter platform type.
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", ThirdPlatformType.TW, "", "");
        }
    }
}
