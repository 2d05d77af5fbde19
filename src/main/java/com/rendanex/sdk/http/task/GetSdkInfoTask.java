/*
 * Asks the info endpoint for the SDK's API base URL. getParams() sends the device id, env and app
 * id, plus a sign that is the MD5 of those values and the secret key joined by '|'. onSuccess()
 * copies the "url" value from the response data into SDKHttpHelper.URL. Either failure path shows
 * a short toast, with code 01 for a missing url and 02 for a failed request.
 */
package com.rendanex.sdk.http.task;

import android.text.TextUtils;
import android.widget.Toast;

import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.http.HttpTask;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.DeviceInfo;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class GetSdkInfoTask implements HttpTask {
    private static final String TAG = "GetSdkInfoTask";
    private String env;

    public GetSdkInfoTask(String env) {
        this.env = env;
    }

    @Override
    public String getUrl() {
        Logger.debug(TAG, "post url: " + SDKHttpHelper.INFO);
        // The endpoint is whatever SDKHttpHelper.INFO holds at call time, so it is empty if
        // nothing has assigned it.
        return SDKHttpHelper.INFO;
    }

    @Override
    public Map<String, String> getParams() {
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        String android_id = new DeviceInfo(HRGGameApplication.getAppContext()).getAndroidId();
        // The field order is device id, env, app id, secret key. For example, "abc|prod|42|key" is
        // hashed, and the secret itself is never sent as a parameter.
        String signStr = android_id + "|" + env + "|" + appId + "|" + secretKey;
        // the secret key is masked in the log
        Logger.debug(TAG, "signStr: " + android_id + "|" + env + "|" + appId + "|***");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("device_id", android_id);
        paramsMap.put("env", env);
        paramsMap.put("app_id", appId);
        paramsMap.put("sign", MD5Util.encode(signStr));
        Logger.debug(TAG, "post data: " + paramsMap.toString());
        return paramsMap;
    }

    @Override
    public void onSuccess(String response) {
        // A missing or empty "url" leaves SDKHttpHelper.URL unchanged and shows code 01.
        String url = JsonHelper.getStringValueInData(response, "url");
        if (!TextUtils.isEmpty(url)) {
            SDKHttpHelper.URL = url;
            Logger.debug(TAG, "INFO: " + getUrl());
            Logger.debug(TAG, "URL: " + SDKHttpHelper.URL);
        } else {
            String msg = "Get Sdk Info Failed: 01";
            Toast.makeText(HRGGameApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(String error) {
        // Code 02 marks a failed request, as opposed to a response that lacks a url.
        String msg = "Get Sdk Info Failed: 02";
        Toast.makeText(HRGGameApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
