/*
 * Sends form-encoded POST and query-string GET requests through Volley. Each call builds a
 * StringRequest, gives it the same timeout and retry policy, and enqueues it without blocking. On
 * success the response body goes to the callback. Any Volley error is reduced to its toString
 * text.
 */
package com.rendanex.utils.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Thin wrapper over Volley; all calls share one request queue and report through an optional
 * callback on Volley's delivery thread.
 */
public class Http {

	private static final String TAG = "Http";

	private static final int DEFAULT_TIMEOUT_MS = 10000;

	private static final int DEFAULT_MAX_RETRIES = 3;

	/**
	 * Created on first use and kept for the life of the process, so both methods add to the same
	 * instance.
	 */
	private static RequestQueue requestQueue;

	/**
	 * Synchronized so two threads making their first request cannot each create a queue. The
	 * application context is used so the queue keeps no activity alive.
	 */
	private static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	public interface HttpCallback {
		void onSuccess(String response);

		void onFailure(String error);
	}

	/**
	 * Volley form-encodes the map returned by getParams as the request body. A null callback means
	 * the outcome is simply dropped.
	 */
	public static void post(Context context, String url, final Map<String, String> paramsMap, HttpCallback callback) {
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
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
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return paramsMap;
			}
		};
		// The first attempt waits up to 10000 ms and is retried up to 3 times; a backoff multiplier
		// of 1.0 doubles the timeout at each retry, so a dead host can take about 150 seconds to fail.
		request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, 1.0f));
		getRequestQueue(context).add(request);
	}

	public static void get(Context context, String url, final Map<String, String> getParamsMap, HttpCallback callback) {
		StringBuilder builder = new StringBuilder();

		// Each value is URL-encoded as UTF-8 and each key is appended as given; a pair whose
		// encoding throws is skipped. For {q: "a b"} the builder holds "&q=a+b", and dropping the
		// leading & below gives url?q=a+b. Pair order follows the map's iteration order.
		for (Map.Entry<String, String> entry : getParamsMap.entrySet()) {
			try {
				String value = URLEncoder.encode(entry.getValue(), "UTF-8");
				builder.append("&").append(entry.getKey()).append("=").append(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String query = builder.toString();
		// An empty map adds no '?', so the URL is sent unchanged.
		if (query.length() != 0) {
			url += "?" + query.substring(1);
		}

		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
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
		request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, 1.0f));
		getRequestQueue(context).add(request);
	}

}
