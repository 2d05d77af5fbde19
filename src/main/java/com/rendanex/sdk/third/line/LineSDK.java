/*
 * Wraps LINE Login for the SDK and reports each outcome through one stored EventCallback. init
 * builds the API client from ManifestUtil.LINE_ID, and logout needs that client, so init must run
 * first. login keeps the caller's callback and opens LINE's login screen. The host activity then
 * has to pass its result on to onActivityResult, which reads the user id, display name and email
 * and sends them to getAccountResult. Cancels and errors go to getAccountFailed.
 */
package com.rendanex.sdk.third.line;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.StringUtil;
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
    /**
     * The same code is passed to startActivityForResult and checked in onActivityResult, so
     * results for any other request are ignored.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Static and replaced on each login, so only the most recent caller receives the result.
     */
    private static EventCallback mCallback;

    private static LineApiClient lineApiClient;


    public static void init(Activity activity){
        Log.e(TAG, "sdk init");
        LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(activity, ManifestUtil.LINE_ID);
        lineApiClient = apiClientBuilder.build();
    }

    public static void login(Activity activity, EventCallback callback){
        mCallback = callback;
        Log.e(TAG, "sdk login");
        try{
            // The OpenID and email scopes make LINE issue the ID token the email is read from; an
            // error building or starting the intent reports a failure at once.
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    activity,
                    ManifestUtil.LINE_ID,
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                            .build());
            // The result comes back to the host activity, not to this class.
            activity.startActivityForResult(loginIntent, REQUEST_CODE);
        }
        catch (Exception e){
            Log.e(TAG, "login error, " + e.toString());
            getAccountFailed();
        }
    }

    // logout
    public static void logout(){
        Logger.debug(TAG, "sdk logout");
        lineApiClient.logout();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");
        if (requestCode != REQUEST_CODE) {
            Log.e(TAG, "Unsupported Request");
            return;
        }

        final LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(data);

        switch (loginResult.getResponseCode()) {

            case SUCCESS:
                Log.e(TAG, "sdk login success");
                // Values start empty so that a failed read leaves something getAccountResult can
                // test.
                String uid = "";
                String uname = "";
                String uemail = "";

                try{
                    // The id is read in its own try so that a missing profile id does not lose the
                    // name. The name and email share one try, so if reading the name fails the
                    // email also stays empty.
                    uid = loginResult.getLineProfile().getUserId();
                }catch (Exception ignore){}
                try{
                    uname = loginResult.getLineProfile().getDisplayName();
                    uemail = loginResult.getLineIdToken().getEmail();
                }catch (Exception ignore){}
                Log.e(TAG, "uid:" + uid + " uname:" + uname + " uemail:" +uemail);
                getAccountResult(uid, uname, uemail);
                break;

            case CANCEL:
                Log.e(TAG, "LINE Login Canceled by user.");
                getAccountFailed();
                break;

            default:
                Log.e(TAG, "Login FAILED!");
                // Reached for every response code except SUCCESS and CANCEL.
                Log.e(TAG, loginResult.getErrorData().toString());
                getAccountFailed();
        }
    }

    private static void getAccountResult(String uid, String uname, String uemail){
        // An empty name falls back to the id. For example, uid "U1" with an empty name gives uname
        // "U1", so in practice only an empty id makes the login fail below.
        if(StringUtil.isEmpty(uname)){
            uname = uid;
        }
        // With no callback stored, nothing is reported, not even a failure.
        if(mCallback != null){
            if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(uname)) {
                getAccountFailed();
            }
            else{
                mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, uid, "", "Line", uname, uemail);
            }
        }
    }

    private static void getAccountFailed(){
        if(mCallback != null){
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "", "Line", "", "");
        }
    }

}
