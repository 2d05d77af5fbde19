/*
 * Reports an install to the server with a device id as the token and a fixed type of 3. The
 * request is signed with the game id, that type, the token, the app id and the secret key. A
 * success code marks the app as launched through DeviceUtil. Any other code, or a failed request,
 * is only logged and leaves that mark unset.
 */
package com.gf.sdk.http.task;

import com.gf.sdk.GFGameApplication;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.http.HttpTask;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.utils.DeviceUtil;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class InstallReportTask implements HttpTask {

    private static final String TAG = "InstallReportTask";

    /**
     * Sent as the "token" field and signed in fourth place, after the game id and the type.
     */
    private String deviceId;

    public InstallReportTask(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getUrl() {
        String url = SDKHttpHelper.URL + SDKHttpHelper.GAME_INSTALL_REPORT;
        return url;
    }

    @Override
    public Map<String, String> getParams() {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String key = ManifestUtil.SECRET_KEY;

        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        // The type appears twice, as String.valueOf(3) here and as the literal "3" in the
        // signature. Both must stay equal for the signed string to match the sent field.
        params.put("type", String.valueOf(3));
        params.put("token", deviceId);
        params.put("app_id", appId);

        String sign = String.format("%s|%s|%s|%s|%s", gameId, "3", deviceId, appId, key);
        params.put("sign", MD5Util.encode(sign));
        return params;
    }

    @Override
    public void onSuccess(String response) {
        ErrorCode errorCode = JsonHelper.getCode(response);
        if (errorCode == ErrorCode.SUCCESS) {
            // The launched flag is set only when the code is SUCCESS.
            DeviceUtil.setLaunched(GFGameApplication.getAppContext());
        } else {
            Logger.error(TAG, "Install. Code = " + errorCode);
        }
    }

    @Override
    public void onFailure(String error) {
        Logger.error(TAG, "Install. Error = " + error);
    }
}
