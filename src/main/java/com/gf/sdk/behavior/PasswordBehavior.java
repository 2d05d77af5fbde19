/*
 * Handles the two password requests: changing it with the old one, and resetting it with a code
 * sent by email. Both sign the values joined by "|" with the app's secret key appended under MD5,
 * post through SDKHttpHelper, and forward the outcome to GFGameSDK's handler as a message whose
 * obj array keeps the same layout on success and failure.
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

public class PasswordBehavior {

    /**
     * @param uid      用户的id
     * @param oldPwd   原来的密码
     * @param newPwd   新的密码
     * @param activity 当前界面
     */
    public static void changePassword(String uid, String oldPwd, String newPwd, final GFBaseActivity activity) {
        final String appId = ManifestUtil.APP_ID;
        final String appKey = ManifestUtil.SECRET_KEY;

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("opassword", oldPwd);
        params.put("npassword", newPwd);
        params.put("app_id", appId);

        // The sign covers uid, old password, new password, app id and key in that order, with no
        // device token or game id.
        String sign = uid + "|" + oldPwd + "|" + newPwd + "|" + appId + "|" + appKey;
        params.put("sign", MD5Util.encode(sign));

        final Message msg = Message.obtain();
        //修改密码回调
        msg.what = MSGConst.CHANGE_FINSH;

        SDKHttpHelper.changePassword(params, new BaseHttpHelper.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                ErrorCode code = JsonHelper.getCode(result);
                // Carries uid and the new password to the handler in the second and third slots;
                // the failure path keeps that layout with the code forced to FAIL.
                msg.obj = new Object[]{code, uid, newPwd, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);

            }

            @Override
            public void onFailure(String error) {
                msg.obj = new Object[]{ErrorCode.FAIL, uid, newPwd, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });

    }

    //用邮箱验证码重置密码
    public static void resetPassword(String email, int code, String newPwd, final GFBaseActivity activity) {
        final String appId = ManifestUtil.APP_ID;
        final String appKey = ManifestUtil.SECRET_KEY;

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        // The int code is sent as text and joined into the sign the same way, so a code of 4821
        // appears as "4821" in both.
        params.put("code", String.valueOf(code));
        params.put("password", newPwd);
        params.put("app_id", appId);
        //sign=Md5(email|verifyCode|password|app_id|app_key)
        String sign = email + "|" + code + "|" + newPwd + "|" + appId + "|" + appKey;
        params.put("sign", MD5Util.encode(sign));

        final Message msg = Message.obtain();
        //重置密码回调
        msg.what = MSGConst.RESET_FINSH;

        // Reset goes through the forgetPassword endpoint and reports RESET_FINSH, with the email
        // in place of the uid in the result array.
        SDKHttpHelper.forgetPassword(params, new BaseHttpHelper.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                ErrorCode errorcode = JsonHelper.getCode(result);
                msg.obj = new Object[]{errorcode, email, newPwd, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                msg.obj = new Object[]{ErrorCode.FAIL, email, newPwd, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

}
