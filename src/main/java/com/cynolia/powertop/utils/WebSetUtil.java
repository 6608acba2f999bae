package com.cynolia.powertop.utils;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Common WebView settings for the article pages.
 */
public class WebSetUtil {

    private static WebSetUtil instance;

    public static WebSetUtil getInstance() {
        if (instance == null) {
            instance = new WebSetUtil();
        }
        return instance;
    }

    /**
     * Turns on JavaScript and DOM storage, reads pages as UTF-8, uses cacheMode (a
     * WebSettings.LOAD_* value) and keeps followed links inside the view. A caller may set its own
     * WebViewClient afterwards.
     */
    public void settingWebView(Context context, WebView webView, int cacheMode) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(cacheMode);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
