/*
 * Requests the game configuration from the address held in SDKHttpHelper.URL and hands the outcome
 * to the SDK's handler as an INIT_FINSH message. The parameters carry the game and app ids plus an
 * MD5 signature over both ids and the secret key, joined by vertical bars. Both callbacks post the
 * same message type with an Object array of an ErrorCode and the response text, so the receiver
 * gets one shape however the request ends.
 */
package com.gf.sdk.http.task;

import android.os.Message;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.constants.MSGConst;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.http.HttpTask;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * 获取配置任务
 */
public class GetConfigTask implements HttpTask {

    private static final String TAG = "GetConfigTask";

    @Override
    public String getUrl() {
        // The URL is built from the current SDKHttpHelper.URL each time, so the base address must
        // be set before this task runs; GetSdkInfoTask is what assigns it.
        String url = SDKHttpHelper.URL + SDKHttpHelper.GAME_GAME_CONFIG;
        Logger.debug(TAG, "post url: " + url);
        return url;
    }

    @Override
    public Map<String, String> getParams() {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String key = ManifestUtil.SECRET_KEY;

        // The values are signed in this fixed order and joined with "|". For example, ids "g" and
        // "a" with key "k" give "g|a|k". Only the MD5 of that string is sent, never the key.
        String sign = String.format("%s|%s|%s", gameId, appId, key);

        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("app_id", appId);
        params.put("sign", MD5Util.encode(sign));
        Logger.debug(TAG, "post data: " + params.toString());
        return params;
    }

    @Override
    public void onSuccess(String response) {
        ErrorCode code = JsonHelper.getCode(response);

        Message msg = Message.obtain();
        msg.what = MSGConst.INIT_FINSH;
        // Index 0 holds the ErrorCode parsed from the response and index 1 holds the raw body, so
        // the receiver can inspect the body itself.
        msg.obj = new Object[]{code, response};
        GFGameSDK.getInstance().getHandler().sendMessage(msg);
    }

    @Override
    public void onFailure(String error) {
        Message msg = Message.obtain();
        msg.what = MSGConst.INIT_FINSH;
        // On a transport failure the same message is sent with ErrorCode.FAIL and an empty body,
        // and the error text is dropped.
        msg.obj = new Object[]{ErrorCode.FAIL, ""};
        GFGameSDK.getInstance().getHandler().sendMessage(msg);
    }
}
