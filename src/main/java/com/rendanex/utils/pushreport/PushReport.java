package com.rendanex.utils.pushreport;

import android.content.Context;
import android.util.Log;

import com.rendanex.utils.http.Http;
import com.rendanex.utils.tool.MD5;
import com.rendanex.utils.tool.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This is util class which should be used for push report.
 * <p>
 * Must configure AndroidManifest.xml before use it, eg:
 * <br/>
 * <pre>
 * {@code
 *     <meta-data
 *         android:name="com.rendanex.utils.pushreport.url"
 *         android:value="https://report.example" />
 *     <meta-data
 *         android:name="com.rendanex.utils.pushreport.key"
 *         android:value="YOUR_SECRET_KEY" />
 *     <meta-data
 *         android:name="com.rendanex.utils.pushreport.type"
 *         android:value="2" />
 * </pre>
 */
public class PushReport {

    private static final String TAG = "PushReport";

    private static final String REPORT_URL = "com.rendanex.utils.pushreport.url";
    private static final String SECRET_KEY = "com.rendanex.utils.pushreport.key";
    private static final String PLATFORM_TYPE = "com.rendanex.utils.pushreport.type";

    private Context mContext;
    private String reportUrl;
    private String secretKey;
    private int platformType;

    /**
     * Reads report parameters from the manifest meta-data.
     *
     * @param context context.
     */
    public PushReport(Context context) {
        mContext = context;
        initParams(mContext);
    }

    private void initParams(Context context) {
        reportUrl = ManifestUtil.getStringData(context, REPORT_URL);
        secretKey = ManifestUtil.getStringData(context, SECRET_KEY);
        // The manifest values are read once here, so later meta-data changes need a new instance.
        platformType = ManifestUtil.getIntData(context, PLATFORM_TYPE);
        Log.d(TAG, "initParams, reportUrl:" + reportUrl);
    }

    /**
     * Report push id.
     *
     * @param userId  user id.
     * @param roleId  role id.
     * @param pushId  push id.
     */
    public void report(String userId, String roleId, String pushId) {
        // Logs user ids and the push token at debug level.
        Log.d(TAG, "Begin report, userId:" + userId + ", roleId:" + roleId + ", token:" + pushId);

        // Milliseconds since the epoch; the same string goes into both the params and the
        // signature.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<String, String>();

        params.put("type", String.valueOf(platformType));
        params.put("deviceid", pushId);
        params.put("uid", userId);
        params.put("pid", roleId);
        params.put("time", timestamp);

        // calculate sign value
        StringBuilder sb = new StringBuilder();
        sb.append(platformType);
        sb.append('|');
        sb.append(pushId);
        sb.append('|');
        sb.append(userId);
        sb.append('|');
        sb.append(roleId);
        sb.append('|');
        sb.append(timestamp);
        sb.append('|');
        // The key is only part of the hashed text and is never sent as a parameter.
        sb.append(secretKey);

        params.put("sign", MD5.encode(sb.toString()));
        // The result is only logged and the caller is never told whether the report succeeded.
        Http.post(mContext, reportUrl, params, new Http.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "Report result, data:" + data);
            }

            @Override
            public void onFailure(String desc) {
                Log.i(TAG, "Report fail, error:" + desc);
            }
        });
    }
}
