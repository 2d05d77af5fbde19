package com.rendanex.utils.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

/**
 * Full-screen web page opened by the game with the url in extra "webUrl". Back goes back in the
 * page history, close leaves; page script can close it through JsObject, and file inputs get an
 * image from ImageChooser.
 */
public class WebViewLoad extends Activity implements View.OnClickListener {

    public static final String KEY_URL = "webUrl";
    /**
     * Name under which page script reaches JsObject, e.g. injectedObject.closeView().
     */
    private static final String JS_OBJECT_NAME = "injectedObject";

    private ImageView imgBack;
    private ImageView imgClose;
    private WebView webView;
    private ImageChooser imageChooser;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrg_activity_webview);

        imgBack = findViewById(R.id.hrg_wv_img_back);
        imgClose = findViewById(R.id.hrg_wv_img_close);
        webView = findViewById(R.id.hrg_wv_webview_content);
        imgBack.setOnClickListener(this);
        imgClose.setOnClickListener(this);

        imageChooser = new ImageChooser(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Added before loadUrl, since an injected object appears only from the next page load on.
        webView.addJavascriptInterface(new JsObject(this, webView), JS_OBJECT_NAME);
        // With a client set, links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page, so the back image follows the current history.
                updateBack();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true takes over the request: the page gets its files only through
                // filePathCallback.
                imageChooser.setFilePathCallback(filePathCallback);
                imageChooser.show();
                return true;
            }
        });

        // No page is loaded yet, so this shows the grey image.
        updateBack();
        String url = getIntent().getStringExtra(KEY_URL);
        // Without the extra, the activity opens with an empty view.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * The back image is grey while there is no page to go back to.
     */
    private void updateBack() {
        imgBack.setImageResource(webView.canGoBack() ? R.drawable.hrg_webview_back : R.drawable.hrg_webview_back_gray);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hrg_wv_img_back) {
            // With no history the back image does nothing, while the system back key leaves the
            // activity.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v.getId() == R.id.hrg_wv_img_close) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed on with its request code.
        imageChooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, while the activity is still alive.
        webView.destroy();
        super.onDestroy();
    }
}
