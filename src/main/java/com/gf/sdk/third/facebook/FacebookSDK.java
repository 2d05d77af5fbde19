/*
 * Handles Facebook login, the user-profile lookup and photo sharing, and reports login outcomes to
 * a stored EventCallback. init creates the CallbackManager that both login and sharePhoto register
 * with. The host activity must pass its results to onActivityResult so that manager can deliver
 * them. Login either reuses a valid current access token or starts the login dialog. Both routes
 * end in requestUserInfo, whose asynchronous Graph "me" reply flows to getAccountResult or
 * getAccountFailed, and those invoke the stored callback.
 */
package com.gf.sdk.third.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.gf.sdk.callback.EventCallback;
import com.gf.sdk.constants.RequestCode;
import com.gf.sdk.constants.ThirdPlatformType;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.fbgift.activity.GiftActivity;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ManifestUtil;
import com.gf.sdk.utils.StringUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSDK {

    /**
     * Outcome listener for sharePhoto only; login results go through EventCallback instead.
     */
    public interface Callback {

        void onSuccess();

        void onFailure(String error);

    }

    private static final String TAG = "FacebookSDK";

    /**
     * Shared by the login and share registrations; null until init.
     */
    private static CallbackManager mCallbackManager;

    /**
     * Holds the latest login callback. Each login call replaces it, so a result still pending from
     * an earlier login is delivered to the newer callback.
     */
    private static EventCallback mCallback;

    public static void init(Context context) {
        // ManifestUtil.ENABLE_DEBUG switches the SDK's debug output, and APP_EVENTS logging is
        // added on top.
        FacebookSdk.setIsDebugEnabled(ManifestUtil.ENABLE_DEBUG);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        mCallbackManager = CallbackManager.Factory.create();

        Logger.info(TAG, "init");
    }

    /**
     * The result is reported through callback.onThirdLoginCallback. In both branches this happens
     * later, because the profile lookup runs with executeAsync.
     */
    public static void login(Activity activity, EventCallback callback) {
        mCallback = callback;

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token that exists and has not expired skips the dialog and goes straight to the
        // profile request.
        if (accessToken != null && !accessToken.isExpired()) {
            Logger.debug(TAG, "AccessToken is Available. Auto Login");

            requestUserInfo(accessToken);
        } else {
            if (accessToken != null) {
                Logger.debug(TAG, "AccessToken has expired. First Login.");
            } else {
                Logger.debug(TAG, "AccessToken is null. First Login.");
            }

            try {
                // On success the new token goes into the same profile request used for auto login.
                // Cancel and error are both reported as failure.
                LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.debug(TAG, "Login Successful.");
                        requestUserInfo(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Logger.debug(TAG, "Login Cancel.");
                        getAccountFailed();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Logger.error(TAG, "Login Failed. Error:" + e.toString());
                        getAccountFailed();
                    }
                });
            } catch (Exception e ) {
                Logger.error(TAG, "error occurred");
                getAccountFailed();
                e.printStackTrace();
            }

            // Only public_profile is requested and email is not, so the email value read later can
            // come back empty.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }
    }

    public static void logout() {
        Logger.debug(TAG, "Logout");
        LoginManager.getInstance().logOut();
    }

    /**
     * Opens GiftActivity through startForGift; a null activity only logs and returns.
     */
    public static void startFBActivity(Activity activity) {
        Logger.debug(TAG, "Start FB Activity.");

        if (activity == null) {
            Logger.error(TAG, "Start Facebook activity failed. Context is null.");
            return;
        }

        GiftActivity.startForGift(activity);
    }

    /**
     * Must be called from the host activity's onActivityResult, or the login and share dialog
     * callbacks never fire. Before init it does nothing.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");

        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks the Graph "me" endpoint for id, name and email. The callback runs after this method has
     * returned.
     */
    private static void requestUserInfo(AccessToken accessToken) {
        Logger.debug(TAG, "Begin request user info with access token.");

        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object means there is no usable reply, which is reported as failure.
                if (object == null) {
                    Logger.error(TAG, "onCompleted, object = null");
                    getAccountFailed();
                } else {
                    Logger.debug(TAG, "onCompleted, object = " + object.toString());

                    String id = "";
                    String name = "";
                    String email = "";

                    // The fields start as "". If reading the required id throws JSONException, id
                    // stays empty and getAccountResult reports failure instead of success.
                    if (response.getError() == null) {
                        try {
                            id = object.getString("id");
                            // optString falls back to "" when name or email is missing, without
                            // throwing.
                            name = object.optString("name", "");
                            email = object.optString("email", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Logger.debug(TAG, "Request Complete, id:" + id + ", name:" + name + ", email:" + email);
                        getAccountResult(id, name, email);
                    } else {
                        getAccountFailed();
                    }
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    /**
     * An empty name falls back to the id, so id "123" with name "" gives name "123"; success then
     * needs only a non-empty id. Nothing is reported when no callback is stored.
     */
    private static void getAccountResult(String id, String name, String email) {
        if (StringUtil.isEmpty(name)) {
            name = id;
        }

        if (mCallback != null) {
            if (!StringUtil.isEmpty(id) && !StringUtil.isEmpty(name)) {
                mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, id, ThirdPlatformType.FACEBOOK, name, email);
            } else {
                getAccountFailed();
            }
        }
    }

    private static void getAccountFailed() {
        if (mCallback != null) {
            // Failure is reported with empty id, name and email.
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", ThirdPlatformType.FACEBOOK, "", "");
        }
    }

    /**
     * Shares one image file through the share dialog, in a mode the SDK picks. Results reach
     * callback only if onActivityResult is forwarded, and RequestCode.FACEBOOK_SHARE tags the
     * dialog's activity result. A cancel counts as a failure with its own message.
     */
    public static void sharePhoto(Activity activity, String filePath, final Callback callback) {
        Bitmap image = BitmapFactory.decodeFile(filePath);

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareDialog shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure("Share Photo Error. Error:" + e.toString());
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFailure("Share Photo Cancel.");
                }
            }
        }, RequestCode.FACEBOOK_SHARE);

        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

}
