/*
 * Exposes to a WebView's page a closeView call that tears down the WebView and finishes its
 * activity.
 */
package com.rendanex.utils.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JsObject {
    private Activity mActivity;
    private WebView mWebView;

    public JsObject(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @JavascriptInterface
    public void closeView() {
        // JavaScript bridge calls arrive off the UI thread, so the teardown is posted to it, and
        // the WebView is removed and destroyed before the activity finishes.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.removeAllViews();
                mWebView.destroy();
                mActivity.finish();
            }
        });
    }

    @Override
    @JavascriptInterface
    public String toString() {
        return "injectedObject";
    }
}
