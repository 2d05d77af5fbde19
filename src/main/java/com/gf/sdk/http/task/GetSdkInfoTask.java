/*
 * Fetches the SDK's base server address from the fixed BaseHttpHelper.INFO endpoint and stores it
 * in the static SDKHttpHelper.URL, which other tasks prepend to their paths. The request is signed
 * with the Android id, the environment name, the app id and the secret key. If the url is empty or
 * the request fails, a short toast with code 01 or 02 is shown and SDKHttpHelper.URL keeps its
 * previous value.
 */
package com.gf.sdk.http.task;

import android.text.TextUtils;
import android.widget.Toast;

import com.gf.sdk.GFGameApplication;
import com.gf.sdk.http.BaseHttpHelper;
import com.gf.sdk.http.HttpTask;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.utils.DeviceInfo;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取SDK网络信息任务
 */
public class GetSdkInfoTask implements HttpTask {

    private static final String TAG = "GetSdkInfoTask";

    /**
     * The environment name given by the caller; it is sent as "env" and included in the signature.
     */
    private String env;

    public GetSdkInfoTask(String env) {
        this.env = env;
    }

    @Override
    public String getUrl() {
        // This endpoint is INFO, not built on SDKHttpHelper.URL, which is not known until this
        // call succeeds.
        String url = BaseHttpHelper.INFO;
        Logger.debug(TAG, "post url: " + url);
        return url;
    }

    @Override
    public Map<String, String> getParams() {
        String appId = ManifestUtil.APP_ID;
        String key = ManifestUtil.SECRET_KEY;
        // The Android id itself is sent as device_id here, unlike GetDeviceIdTask, which asks the
        // server for an id.
        String deviceId = new DeviceInfo(GFGameApplication.getAppContext()).getAndroidId();

        // For example, device "d", env "e", app "a" and key "k" sign the string "d|e|a|k".
        String sign = String.format("%s|%s|%s|%s", deviceId, env, appId, key);

        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("env", env);
        params.put("app_id", appId);
        params.put("sign", MD5Util.encode(sign));
        Logger.debug(TAG, "post data: " + params.toString());
        return params;
    }

    @Override
    public void onSuccess(String response) {
        String url = JsonHelper.getStringValueInData(response, "url");

        // Code 01 marks a response without a usable url, as distinct from code 02 for a failed
        // request.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(GFGameApplication.getAppContext(), "Get Sdk Info Failed: 01", Toast.LENGTH_SHORT).show();
            return;
        }
        // This is shared static state. The config, device id and install report tasks read it when
        // their getUrl is called, so this assignment must happen before they run.
        SDKHttpHelper.URL = url;
        Logger.debug(TAG, "INFO: " + getUrl());
        Logger.debug(TAG, "URL: " + SDKHttpHelper.URL);
    }

    @Override
    public void onFailure(String error) {
        Toast.makeText(GFGameApplication.getAppContext(), "Get Sdk Info Failed: 02", Toast.LENGTH_SHORT).show();
    }
}
