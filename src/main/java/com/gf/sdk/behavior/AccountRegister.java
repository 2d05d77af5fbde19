/*
 * Registers a new email account: builds the parameter map, signs it with MD5 over the values
 * joined by "|" plus the app's secret key, and posts it through SDKHttpHelper. The outcome travels
 * to GFGameSDK's handler as a REGIST_FINSH message whose obj is an array of error code, text and
 * activity.
 */
package com.gf.sdk.behavior;

import android.os.Message;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.bean.SDKConfig;
import com.gf.sdk.constants.MSGConst;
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

public class AccountRegister {

    public AccountRegister() {

    }


    public static void register(String email, String pwd, final GFBaseActivity activity) {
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

        // Same fields and order as email login, so with type 3 the string is
        // email|pwd|3|token|game_id|app_id|key.
        String sign = email + "|" + pwd + "|" + SDKConfig.PLATFORM_TYPE + "|" + token + "|"
                + gameId + "|" + appId + "|" + appKey;
        params.put("sign", MD5Util.encode(sign));

        final Message msg = Message.obtain();
        //注册回调
        msg.what = MSGConst.REGIST_FINSH;

        SDKHttpHelper.register(params, new BaseHttpHelper.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                msg.obj = new Object[]{code, result, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                // Unlike the login failure path, the error text itself goes in the second slot
                // rather than "".
                msg.obj = new Object[]{ErrorCode.FAIL, error, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });

    }

}
