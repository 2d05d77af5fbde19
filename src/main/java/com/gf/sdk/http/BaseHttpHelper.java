/*
 * Sends form POST, query-string GET and image requests through Volley, all on one lazily built
 * shared RequestQueue, and hands each outcome to an optional callback. POST and GET use the same
 * timeout and retry policy, while image loads keep ImageRequest's own default policy. On success
 * the callback gets the body string or the decoded Bitmap; on failure it gets the VolleyError's
 * toString text. The static URL field is the base address that SDKHttpHelper prefixes onto
 * endpoint paths, and HttpTaskManager checks it before sending queued tasks.
 */
package com.gf.sdk.http;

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
import com.gf.sdk.GFGameApplication;
import com.gf.sdk.utils.Logger;

import java.net.URLEncoder;
import java.util.Map;

public class BaseHttpHelper {

	private static final String TAG = "BaseHttpHelper";
	
	/**
	 * The fixed SDK info address. GFGameApplication.initialize replaces it with the manifest
	 * meta-data "com.gf.info.url" when that is set.
	 */
	public static String INFO = "https://sdk-api.example/info/index";
	/**
	 * The first attempt waits 10000 ms. The backoff multiplier of 1.0 doubles that timeout at each
	 * of the 3 retries (10, 20, 40, 80 s), so one call can take about 150 s before failing.
	 */
	private static final int DEFAULT_TIMEOUT_MS = 2 * 5000;
	private static final int DEFAULT_MAX_RETRIES = 3;
	/**
	 * Starts empty; HttpTaskManager holds every task not aimed at INFO until this is non-empty.
	 */
	public static String URL = "";
	/** The one request queue of the process, made on first use. */
	private static RequestQueue requestQueue;

	/**
	 * Synchronized so two first callers on different threads cannot each build a queue; the
	 * application context keeps the queue from holding an Activity alive.
	 */
	private static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * 带参Post方法 Content-Type:application/x-www-form-urlencoded
	 */
	public static void post(final String url, final Map<String, String> paramsMap,
			final HttpCallback callback) {
		// Both listeners run on Volley's delivery thread, the main thread for a queue from
		// Volley.newRequestQueue, and each skips a null callback.
		Logger.debug(TAG, "Post, url:" + url);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.debug(TAG, "Post, response:" + response);
						if (callback != null) {
							callback.onSuccess(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.error(TAG, "Post, error:" + error);
						if (callback != null) {
							callback.onFailure(error.toString());
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return paramsMap;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
				DEFAULT_MAX_RETRIES, 1.0f));
		// Reaches the queue through GFGameApplication's context, which is why post takes no
		// Context argument.
		getRequestQueue(GFGameApplication.getAppContext()).add(request);
	}

	/**
	 * 带参Get方法，参数拼接在URL上
	 */
	public static void get(Context context, String url,
			Map<String, String> paramsMap, final HttpCallback callback) {
		// Each entry becomes &key=value with only the value URL-encoded as UTF-8; the first & is
		// then cut and replaced by ?. Example: a map holding a="x y" and b="1" gives url +
		// "?a=x+y&b=1", in the map's iteration order, while an empty map leaves url unchanged.
		StringBuilder stringBuffer = new StringBuilder("");
		for (Map.Entry<String, String> paramEntry : paramsMap.entrySet()) {
			try {
				String key = paramEntry.getKey();
				String value = URLEncoder.encode(paramEntry.getValue(), "UTF-8");
				stringBuffer.append("&").append(key).append("=").append(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String paramURL = "";
		if (stringBuffer.toString().length() != 0) {
			paramURL = "?" + stringBuffer.toString().substring(1);
		}
		final String targetURL = url + paramURL;
		StringRequest request = new StringRequest(Request.Method.GET, targetURL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (callback != null) {
							callback.onSuccess(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (callback != null) {
							callback.onFailure(error.toString());
						}
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
				DEFAULT_MAX_RETRIES, 1.0f));
		// The context only matters if this is the first request of the process, because the queue
		// is built once and then shared.
		getRequestQueue(context).add(request);
	}

	public static void getImage(String url, final ImageCallback callback) {
		// A max width and height of 0 mean no downscaling, so the Bitmap arrives at full size in
		// ARGB_8888, four bytes per pixel.
		ImageRequest request = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						if (callback != null) {
							callback.onSuccess(response);
						}
					}
				}, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.error(TAG, "Image onError, error:" + error);
						if (callback != null) {
							callback.onFailure(error.toString());
						}
					}
				});
		getRequestQueue(GFGameApplication.getAppContext()).add(request);
	}

	/**
	 * Callers may pass null to ignore the outcome; every listener in this class checks for it.
	 */
	public interface HttpCallback {

		public void onSuccess(String response);

		public void onFailure(String msg);
	}

	public interface ImageCallback {

		public void onSuccess(Bitmap bitmap);

		public void onFailure(String msg);
	}

}
