/*
 * Asks the server for a device id, sending device details read through DeviceInfo together with
 * the app id and an MD5 signature over all of them and the secret key. The result goes to the
 * DeviceIdCallback given to the constructor, not to a handler message. When the callback is
 * non-null, each outcome calls it once. A successful response with a non-empty device_id passes
 * that id, and every other case passes the string "-1", including an error code or a failed
 * request.
 */
package com.gf.sdk.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.http.HttpTask;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.utils.DeviceInfo;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class GetDeviceIdTask implements HttpTask {

    private static final String TAG = "GetDeviceIdTask";

    /**
     * Used only by getParams to build a DeviceInfo, and kept for as long as the task lives.
     */
    private Context context;
    /**
     * May be null, in which case the result is dropped; every call site checks it first.
     */
    private DeviceIdCallback callback;

    public GetDeviceIdTask(Context context, DeviceIdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public String getUrl() {
        String url = SDKHttpHelper.URL + SDKHttpHelper.USER_DEVICE_ID;
        return url;
    }

    @Override
    public Map<String, String> getParams() {
        String appId = ManifestUtil.APP_ID;
        String key = ManifestUtil.SECRET_KEY;

        DeviceInfo deviceInfo = new DeviceInfo(context);
        // The advertising id is the value sent under the "imei" key and placed first in the
        // signature.
        String imei = deviceInfo.getAdvertisingId();
        String androidId = deviceInfo.getAndroidId();
        String macAddress = deviceInfo.getMacAddress();
        String osVersion = deviceInfo.getOsVersion();
        String brand = deviceInfo.getBrand();
        String model = deviceInfo.getModel();
        String serial = deviceInfo.getSerial();

        Map<String, String> params = new HashMap<>();
        params.put("imei", imei);
        params.put("android_id", androidId);
        params.put("mac_address", macAddress);
        params.put("os_version", osVersion);
        params.put("brand", brand);
        params.put("model", model);
        params.put("serial", serial);
        params.put("app_id", appId);
        // Nine values are signed in this order, with the key last; the key itself is not sent.
        // String.format writes a null device value as the text "null" in the joined string, while
        // the map keeps the null.
        String sign = String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s", imei, androidId, macAddress,
                osVersion, brand, model, serial, appId, key);
        params.put("sign", MD5Util.encode(sign));
        return params;
    }

    @Override
    public void onSuccess(String response) {
        ErrorCode errorCode = JsonHelper.getCode(response);
        if (errorCode == ErrorCode.SUCCESS) {
            String value = JsonHelper.getStringValueInData(response, "device_id");
            // An empty or missing device_id in a successful response falls back to "-1", the same
            // value used for failures, so callers cannot tell these cases apart by value.
            String deviceId = TextUtils.isEmpty(value) ? "-1" : value;
            if (callback != null) {
                callback.onResult(deviceId);
            }
        } else {
            // Any non-success code is logged and reported as "-1".
            Logger.error(TAG, "Request device id. Code:" + errorCode);
            if (callback != null) {
                callback.onResult("-1");
            }
        }
    }

    @Override
    public void onFailure(String error) {
        // A transport failure is logged and reported as "-1".
        Logger.error(TAG, "Request device id. Error:" + error);
        if (callback != null) {
            callback.onResult("-1");
        }
    }

    /**
     * Receives either a server-issued id or the "-1" fallback.
     */
    public interface DeviceIdCallback {

        void onResult(String deviceId);
    }
}
