/*
 * Stand-in for the Facebook SDK's LoginManager (the Facebook SDK is not part of this build): the
 * login starts the stand-in screen for a result; the host hands the result to its CallbackManager,
 * which completes the login with the account handed to standin.SignIn (it becomes the current
 * access token) or cancels it. logOut drops the current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;

import java.util.Collection;

import standin.SignIn;
import standin.StandInScreen;

public class LoginManager {
    /** Request code of the login screen. */
    private static final int REQUEST_CODE = 20001;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).register(REQUEST_CODE, new CallbackManagerImpl.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                SignIn.Account account = SignIn.Account.from(data);
                if (resultCode == Activity.RESULT_OK && account != null) {
                    SignIn.signedIn(SignIn.FACEBOOK, account);
                    callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(StandInScreen.signIn(activity, SignIn.FACEBOOK, "login " + permissions, true), REQUEST_CODE);
    }

    public void logOut() {
        SignIn.signOut(SignIn.FACEBOOK);
    }
}
