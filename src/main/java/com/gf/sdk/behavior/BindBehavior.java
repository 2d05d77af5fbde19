/*
 * Attaches an email and password to an existing account by uid. The request is signed as MD5 of
 * uid|email|pwd|app_id|key, with no game id, device token or platform type, and its result reaches
 * GFGameSDK's handler as a BIND_FINSH message.
 */
package com.gf.sdk.behavior;

import android.os.Message;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.constants.MSGConst;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.http.BaseHttpHelper;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.ui.GFBaseActivity;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class BindBehavior {

    public BindBehavior() {
    }

    public static void bindEmail(String uid, String bindEmail, String pwd, final GFBaseActivity activity) {
        final String appId = ManifestUtil.APP_ID;
        final String appKey = ManifestUtil.SECRET_KEY;

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("email", bindEmail);
        params.put("password", pwd);
        params.put("app_id", appId);

        String sign = uid + "|" + bindEmail + "|" + pwd + "|" + appId + "|" + appKey;
        params.put("sign", MD5Util.encode(sign));

        final Message msg = Message.obtain();
        //绑定邮箱回调
        msg.what = MSGConst.BIND_FINSH;

        SDKHttpHelper.bindEmail(params, new BaseHttpHelper.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                // The array holds code, uid, activity, email and password, so the handler gets the
                // bound values back.
                msg.obj = new Object[]{code, uid, activity, bindEmail, pwd};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                // On failure the email and password slots are blank strings, but the array keeps
                // five entries in the same order.
                msg.obj = new Object[]{ErrorCode.FAIL, uid, activity, "", ""};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });

    }

}
