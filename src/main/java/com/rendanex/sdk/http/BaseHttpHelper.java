/*
 * Sends HTTP requests through one lazily created Volley queue and picks region-specific endpoints.
 * init() reads the channel area from SDKConfig and fills the public static URL, INFO and
 * USER_BIND_EMAIL fields, which stay empty strings until something assigns them. post() sends form
 * parameters and get() builds a URL-encoded query string; both use the same timeout and retry
 * policy. getImage() decodes a bitmap with Volley's default retry policy. Every result goes to an
 * HttpCallback or ImageCallback, and each callback is null-checked before use.
 */
package com.rendanex.sdk.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.utils.Logger;

import java.net.URLEncoder;
import java.util.Map;

public class BaseHttpHelper {

    private static final String TAG = "BaseHttpHelper";

    protected static final String URL_IN = "https://api.game-alpha.example/v4";
    protected static final String URL_KR = "https://api.game-alpha.example/v5";
    protected static final String URL_HMT = "https://api.game-gamma.example/v3";
    /**
     * Empty until init() runs for HRG_HMT; the other areas leave it unchanged, so it must be
     * assigned elsewhere before requests that rely on it.
     */
    public static String URL = "";
    public static final String INFO_HK = "https://api.game-alpha.example/info/index";
    public static final String INFO_IN = "https://api.game-beta.example/info/index";
    public static final String INFO_JP = "https://jp.game-beta.example/info/index";
    public static String INFO = "";
    /**
     * 10 * 1000 = 10,000 ms for the first attempt.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10*1000;
    /**
     * Three retries allow up to four attempts. With Volley's default backoff multiplier of 1, each
     * retry adds the current timeout to itself, so attempts time out at 10 s, 20 s, 40 s and 80 s.
     */
    private static final int DEFAULT_MAX_RETRIES = 3;
    public static String USER_BIND_EMAIL = "";
    private static final String USER_BIND_EMAIL_IN = "/user/bindEmail";
    private static final String USER_BIND_EMAIL_KR = "/user/bindEmail2";
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two threads racing on the first call cannot each build a queue. The
     * application context is stored so the queue never holds an Activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * The channel area must be non-null, because switching on a null String throws
     * NullPointerException.
     */
    public static void init() {
        String channel_area = SDKConfig.getInstance().getChannel_area();
        switch (channel_area) {
            // HMT is the only area that sets URL, and it leaves INFO untouched.
            case "HRG_HMT":
                URL = URL_HMT;
                USER_BIND_EMAIL = USER_BIND_EMAIL_IN;
                break;
            // HRG_IDN falls through and gets the same INFO and bind-email path as HRG_KR.
            case "HRG_IDN":
            case "HRG_KR":
                INFO = INFO_HK;
                USER_BIND_EMAIL = USER_BIND_EMAIL_KR;
                break;
            case "HRG_JP":
                USER_BIND_EMAIL = USER_BIND_EMAIL_IN;
                INFO = INFO_JP;
                break;
            // Any area not listed above, including an unknown one, gets the INFO_IN endpoint.
            default:
                INFO = INFO_IN;
                USER_BIND_EMAIL = USER_BIND_EMAIL_IN;
                break;
        }
    }

    /**
     * Http请求
     * @param url 请求的地址
     * @param paramsMap 请求参数的Map集合
     * @param callback 回调接口
     */
    public static void post(final String url, final Map<String, String> paramsMap, final HttpCallback callback){
        Logger.debug(TAG, "Post, url:" + url);
        // All requests share the one process-wide request queue.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "Post, response:" + response);
                        if (callback != null){
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "Post, error:" + error);
                // 接口返回错误
                if (callback != null){
                    callback.onFailure(error.toString());
                }

            }
        }) {



            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls this when it builds the body, so a null paramsMap would throw here
                // on toString() rather than when post() is called.
                Logger.debug(TAG, "Post, params:" + paramsMap.toString());

                return paramsMap;
            }

            // Returns the parent's headers unchanged.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // 如果需要设置请求头，可以在这里添加
                return super.getHeaders();
            }

        };

        // Each call attaches its own policy instance, because DefaultRetryPolicy tracks the
        // growing timeout per request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Uses the global application context, whereas get() uses the context the caller passes
        // in.
        RequestQueue queue = getRequestQueue(HRGGameApplication.getAppContext());

        queue.add(stringRequest);
    }

    /**
     * Unlike post(), this does not log.
     */
    public static void get(Context context, String url, Map<String, String> params, final HttpCallback callback){
        // Each pair is added as "&key=value" with only the value encoded, and the leading '&' is
        // dropped below. For example, {q: "a b"} becomes "&q=a+b", then "?q=a+b".
        StringBuilder builder = new StringBuilder("");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = null;
            try {
                value = URLEncoder.encode(entry.getValue(), "UTF-8");
                builder.append("&").append(entry.getKey()).append("=").append(value);
            } catch (Exception e) {
                // A value that cannot be encoded, including null (URLEncoder throws on it), skips
                // only that entry; the other parameters are still sent.
                e.printStackTrace();
            }
        }
        // If every entry was skipped, or the map was empty, the URL is used as given with no '?'.
        if (builder.toString().length() != 0) {
            url += "?" + builder.toString().substring(1);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null){
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 接口返回错误
                if (callback != null){
                    callback.onFailure(error.toString());
                }

            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue is created from this context's application context only on first use; later
        // calls reuse the existing queue whatever context is passed.
        RequestQueue queue = getRequestQueue(context);

        queue.add(stringRequest);
    }

    public static void getImage(final String url, final ImageCallback callback) {
        // A max width and height of 0 make Volley decode the image at full size. ARGB_8888 uses 4
        // bytes per pixel, and no retry policy is set, so Volley's defaults apply.
        ImageRequest imageRequest = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (callback != null){
                            callback.onSuccess(bitmap);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "Image onError, error:" + error);
                        // 接口返回错误
                        if (callback != null){
                            callback.onFailure(error.toString());
                        }
                    }
                });

        RequestQueue queue = getRequestQueue(HRGGameApplication.getAppContext());
        queue.add(imageRequest);
    }

    public interface HttpCallback {

        void onSuccess(String response);

        void onFailure(String error);

    }

    public interface ImageCallback {

        void onSuccess(Bitmap bitmap);

        void onFailure(String error);

    }
}
