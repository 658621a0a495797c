package com.obrabex.libs.matrixbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Loads a page into the browser's WebView. The modes are WebSettings cache modes: -1 default,
 * 1 cache first (no network), 2 no cache (reload).
 */
public class BrowserLoader {
    private final WebView webView;
    private final String url;

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserLoader(Activity activity, WebView webView, String url) {
        this.webView = webView;
        this.url = url;
        // the page talks to the "Life" bridge
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void load(int cacheMode) {
        setCacheMode(cacheMode);
        webView.loadUrl(url);
    }

    public void setCacheMode(int cacheMode) {
        webView.getSettings().setCacheMode(cacheMode);
    }
}
