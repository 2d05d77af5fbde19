/*
 * Reports gameplay events to the server without waiting on them: a role entering a server, and a
 * share. Both read the current user's uid from AccountUtil, sign the parameters as MD5 of the
 * values joined by "|" with the app's secret key last, and only log the outcome; nothing goes to
 * the handler or the game's callback.
 */
package com.gf.sdk.behavior;

import android.text.TextUtils;

import com.gf.sdk.bean.SDKConfig;
import com.gf.sdk.http.BaseHttpHelper;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.utils.AccountUtil;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class DataBehavior {

    private static final String TAG = "DataBehavior";

    public DataBehavior() {
    }


    /**
     * Needs a current user, since its uid is read at once; the role id goes out under the key pid.
     */
    public static void enterGame(String serverId, String roleId) {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String appKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();

        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", gameId);
        params.put("server_id", serverId);
        params.put("uid", uid);
        params.put("pid", roleId);
        // The platform type goes out under src here, not type.
        params.put("src", String.valueOf(SDKConfig.PLATFORM_TYPE));
        params.put("app_id", appId);

        String sign = gameId + "|" + serverId + "|" + uid + "|" + roleId + "|"
                + SDKConfig.PLATFORM_TYPE + "|" + appId + "|" + appKey;

        params.put("sign", MD5Util.encode(sign));

        SDKHttpHelper.enterGame(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.info(TAG, "Enter game. Code = " + JsonHelper.getCode(result));
            }

            @Override
            public void onFailure(String error) {
                Logger.error(TAG, "Enter game. Error = " + error);
            }
        });
    }


    public static void shareReport(int type, String channelType, String content) {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String appKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        // Server and role ids come from SDKConfig, so they are empty strings unless the game set
        // them earlier.
        String serverId = SDKConfig.getInstance().getServerId();
        String roleId = SDKConfig.getInstance().getRoleId();
        // Null or empty content becomes "-1", and that same value is used in both the ext
        // parameter and the sign, keeping the two equal.
        if (TextUtils.isEmpty(content)) {
            content = "-1";
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", gameId);
        params.put("uid", uid);
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        params.put("share_channel", channelType);
        params.put("type", String.valueOf(type));
        params.put("ext", content);
        params.put("app_id", appId);

        // Nine parts in this order; for type 1 and empty content the tail reads
        // channel|1|-1|app_id|key.
        String sign = gameId + "|" + uid + "|" + serverId + "|" + roleId + "|"
                + channelType + "|" + type + "|" + content + "|" + appId + "|" + appKey;

        params.put("sign", MD5Util.encode(sign));

        SDKHttpHelper.shareReport(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.info(TAG, "Share report. Code:" + JsonHelper.getCode(result));
            }

            @Override
            public void onFailure(String error) {
                Logger.error(TAG, "Share report. Error: " + error);
            }
        });
    }


}
