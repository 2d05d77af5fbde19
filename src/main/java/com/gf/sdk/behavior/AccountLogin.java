/*
 * Runs the three ways of signing in: guest by device, email with password, and through a
 * third-party platform. Each builds a parameter map, adds an MD5 sign over the same values joined
 * by "|" with the app's secret key appended, and posts it through SDKHttpHelper. The HTTP callback
 * fills a Message with what LOGIN_FINSH and sends it to GFGameSDK's handler, so the result is
 * handled there rather than where the login was called. The message object is an array of error
 * code, response text, account type and activity.
 */
package com.gf.sdk.behavior;

import android.os.Message;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.bean.SDKConfig;
import com.gf.sdk.constants.AccountType;
import com.gf.sdk.constants.MSGConst;
import com.gf.sdk.constants.ThirdPlatformType;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.http.BaseHttpHelper;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.ui.GFBaseActivity;
import com.gf.sdk.utils.DeviceUtil;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AccountLogin {

    public AccountLogin() {

    }

    //游客登录
    public static void guestLogin(final GFBaseActivity activity) {
        // The guest unique id goes out as unique_id while the device id is sent as token.
        final String guestUniqueID = DeviceUtil.getGuestUniqueID();
        final String token = DeviceUtil.getDeviceId();
        final String gameId = ManifestUtil.GAME_ID;
        final String appId = ManifestUtil.APP_ID;
        final String appKey = ManifestUtil.SECRET_KEY;

        Map<String, String> params = new HashMap<String, String>();
        params.put("unique_id", guestUniqueID);
        params.put("type", String.valueOf(SDKConfig.PLATFORM_TYPE));
        params.put("token", token);
        params.put("game_id", gameId);
        params.put("app_id", appId);

        // The sign fixes a field order that the HashMap cannot supply; with PLATFORM_TYPE 3 it
        // reads unique_id|3|token|game_id|app_id|key. The key is hashed but never sent as a
        // parameter.
        String sign = guestUniqueID + "|" + SDKConfig.PLATFORM_TYPE + "|" + token + "|"
                + gameId + "|" + appId + "|" + appKey;
        params.put("sign", MD5Util.encode(sign));

        // One message is obtained up front and captured by the callback, which fills obj and sends
        // it.
        final Message msg = Message.obtain();
        //登录回调
        msg.what = MSGConst.LOGIN_FINSH;

        SDKHttpHelper.guestLogin(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                int accountType = AccountType.GUEST;
                msg.obj = new Object[]{code, result, accountType, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                // On failure the response text becomes "" and the code is forced to FAIL, but
                // account type and activity keep their places so the handler can read the array
                // the same way.
                msg.obj = new Object[]{ErrorCode.FAIL, "", AccountType.GUEST, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

    //常规登录
    public static void login(String email, String pwd, final GFBaseActivity activity) {
        final String token = DeviceUtil.getDeviceId();
        final String gameId = ManifestUtil.GAME_ID;
        final String appId = ManifestUtil.APP_ID;
        final String appKey = ManifestUtil.SECRET_KEY;

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", pwd);
        params.put("type", String.valueOf(SDKConfig.PLATFORM_TYPE));
        params.put("token", token);
        params.put("game_id", gameId);
        params.put("app_id", appId);

        // Email and password lead the sign string; with type 3 it reads
        // email|pwd|3|token|game_id|app_id|key.
        String sign = email + "|" + pwd + "|" + SDKConfig.PLATFORM_TYPE + "|" + token + "|"
                + gameId + "|" + appId + "|" + appKey;
        params.put("sign", MD5Util.encode(sign));

        final Message msg = Message.obtain();
        //登录回调
        msg.what = MSGConst.LOGIN_FINSH;

        SDKHttpHelper.login(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                int accountType = AccountType.EMAIL;   //邮箱登录
                msg.obj = new Object[]{code, result, accountType, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                msg.obj = new Object[]{ErrorCode.FAIL, "", AccountType.EMAIL, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

    //第三方登录 accountType  2:facebook   3:google
    public static void thirdLogin(String uid, String loginType, String third_username, String email, final GFBaseActivity activity) {
        final String token = DeviceUtil.getDeviceId();
        final String gameId = ManifestUtil.GAME_ID;
        final String appId = ManifestUtil.APP_ID;
        final String appKey = ManifestUtil.SECRET_KEY;

        Map<String, String> params = new HashMap<String, String>();
        params.put("third_id", uid);
        params.put("third_name", loginType);
        params.put("third_username", third_username); //第三方用户名
        params.put("third_email", email); //第三方邮箱
        params.put("type", String.valueOf(SDKConfig.PLATFORM_TYPE));
        params.put("token", token);
        params.put("game_id", gameId);
        params.put("app_id", appId);

        // Nine parts in this order, third-party id first and app key last; Java string joining
        // turns a null username or email into the text "null" here.
        String sign = uid + "|" + loginType + "|" + third_username + "|" + email + "|" + SDKConfig.PLATFORM_TYPE + "|" + token + "|"
                + gameId + "|" + appId + "|" + appKey;
        params.put("sign", MD5Util.encode(sign));

        final Message msg = Message.obtain();
        //登录回调
        msg.what = MSGConst.LOGIN_FINSH;

        // Worked out before the request and kept final so both callbacks can capture it. loginType
        // must not be null, since equals is called on it; any value not matching FACEBOOK, GOOGLE,
        // LINE or TW is reported as EMAIL.
        final int accountType;
        if (loginType.equals(ThirdPlatformType.FACEBOOK)) { //facebook登录
            accountType = AccountType.FACEBOOK;
        } else if (loginType.equals(ThirdPlatformType.GOOGLE)) {  //google登录
            accountType = AccountType.GOOGLE;
        } else if (loginType.equals(ThirdPlatformType.LINE)) { //Line登录
            accountType = AccountType.LINE;
        } else if (loginType.equals(ThirdPlatformType.TW)) { //推特登录
            accountType = AccountType.TW;
        } else {
            accountType = AccountType.EMAIL;
        }


        SDKHttpHelper.thirdLogin(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                msg.obj = new Object[]{code, result, accountType, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                msg.obj = new Object[]{ErrorCode.FAIL, "", accountType, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });

    }


}
