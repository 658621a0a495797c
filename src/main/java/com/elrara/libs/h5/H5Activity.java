/*
 * Hosts one web page in a WebView with a loading and error overlay, a title bar and a page bridge,
 * and leaves the look to subclasses through style hooks. onCreate reads url and title from the
 * intent, shows the overlay and builds the WebView with a BrowserLoader, the "Life" JavaScript
 * interface and its clients. When a page finishes, loadFailed (set by onReceivedError) decides
 * between the page and the error overlay. Retry, refresh and the page bridge all go through
 * H5Handler: message 3 clears the cache and reloads, and messages 1 and 2 switch back handling.
 */
package com.elrara.libs.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.libs.R;
import com.elrara.libs.common.BaseActivity;
import com.elrara.apps.vtr.config.ServerConfig;
import com.obrabex.libs.apkloader.ApkDownloader;
import com.obrabex.libs.matrixbrowser.BrowserLoader;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;

import java.io.File;
import java.util.Date;

public abstract class H5Activity extends BaseActivity {

    static final String TAG = H5Activity.class.getSimpleName();
    /**
     * Static, so url and title are shared by every instance in the process. onPageFinished also
     * writes title, and the last value written wins.
     */
    protected static String url = null;
    protected static String title = null;
    protected WebView webView;
    /**
     * Created in initWebView only when a url is present. H5Handler uses it to set the cache mode
     * before a reload.
     */
    protected BrowserLoader jsBridge;
    
    protected ImageButton backButton;
    protected ImageButton refreshButton;
    protected TextView titleText;
    protected RelativeLayout headLayout;
    
    /**
     * Set in initLoadingView. The show and hide helpers check it for null, so they do nothing
     * before then.
     */
    private H5LoadingView loadingView;

    /**
     * Message 0 sets loaded, and onReceivedError sets loadFailed. Message 3 clears loadFailed
     * before reloading so that the next onPageFinished can show the page.
     */
    boolean loaded = false;
    /**
     * While false, both the back key and the back button call App.TriggerBack() in the page
     * instead of closing. Messages 1 and 2 switch it.
     */
    protected boolean useNativeBack = true;
    boolean loadFailed = false;

    @SuppressLint("HandlerLeak")
    protected Handler handler = new H5Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first so that findViewById in initLoadingView and initWebView
        // finds the views. readIntentExtras must run before startLoad so the static url is set.
        setContentView(R.layout.activity_h5);
        readIntentExtras();
        initLoadingView();
        // The state passed on is -1 with a network connection and 1 without one. It goes to
        // BrowserLoader.load unchanged.
        if (NetworkUtil.isNetworkAvailable(this)) {
            startLoad(-1, url);
        } else {
            startLoad(1, url);
        }
    }
    
    protected void initLoadingView() {
        loadingView = (H5LoadingView) findViewById(R.id.h5_layout_tips);
        styleLoadingView(loadingView);
        loadingView.setErrorCallback(new H5RetryCallback(this));
    }
    private void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }
    
    protected abstract void styleLoadingView(H5LoadingView loadingView);

    /**
     * Called from onPageFinished when no error was received. Hiding the overlay also cancels the
     * dots animation.
     */
    final void showWebView() {
        hideLoading();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the WebView so that only the error overlay and its retry area are visible.
     */
    final void showError() {
        if (loadingView != null) {
            webView.setVisibility(View.GONE);
            loadingView.showError();
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * The overlay is shown before the WebView is built, so it is already visible when the first
     * request starts.
     */
    private void startLoad(final int state, final String url) {
        showLoading();
        initWebView(state, url);
    }
    
    @SuppressLint("JavascriptInterface")
    protected void initWebView(int state, String url) {
        backButton = (ImageButton)findViewById(R.id.h5_title_btn_back);
        refreshButton = (ImageButton)findViewById(R.id.h5_title_btn_refresh);
        titleText = (TextView)findViewById(R.id.h5_title_txt);
        headLayout = (RelativeLayout)findViewById(R.id.h5_index_head);
        webView = (WebView) findViewById(R.id.mine_privacy_content);
        // With a null url there is nothing to show, so the activity closes with the same toast
        // used for missing extras.
        if (url != null) {
            // Relative paths are resolved against the base address
            if (!url.startsWith("http")) {
                // Any URL beginning with "http" also covers https. Anything else is prefixed, e.g.
                // "/a.html" becomes ServerConfig.baseUrl + "/a.html".
                url = ServerConfig.baseUrl + url;
            }
            jsBridge = new BrowserLoader(this, webView, url);
            jsBridge.load(state);
            // Page script sees this as window.Life. It is given handler so that page calls can
            // reach H5Handler.
            AllJavaScriptInterface lifeInterface = new AllJavaScriptInterface(this, webView, handler);
            webView.addJavascriptInterface(lifeInterface, "Life");
            WebSettings settings = webView.getSettings();
            settings.setBuiltInZoomControls(false);
            webView.setWebViewClient(new H5WebViewClient(this));
            webView.setWebChromeClient(new H5WebChromeClient(this));
            webView.setDownloadListener(new H5DownloadListener(this));
            
            // The style hooks run after every view is found and the WebView is set up, so
            // overrides can rely on the views being present. The non-abstract defaults do nothing.
            styleRootLayout((RelativeLayout)findViewById(R.id.dsp_activity_h5_root));
            styleWebView(webView);
            styleTitle(titleText);
            
            styleBackButton(backButton);
            styleRefreshButton(refreshButton);
            styleHeadLayout(headLayout);
            
            backButton.setOnClickListener(new BackClickListener(this));
            
            refreshButton.setOnClickListener(new RefreshClickListener(this));
            // Until onPageFinished runs, the title bar shows the intent's title, which may be
            // empty.
            titleText.setText(title);
        } else {
            finish();
            ToastUtil.showToast(this, "网络不给力，快检查下你的网络吧");
        }
    }
    
    protected void styleRootLayout(RelativeLayout rootLayout) {
        
    }
    
    protected void styleWebView(WebView webView) {
        
    }
    
    protected abstract void styleRefreshButton(ImageButton refreshButton);

    protected void styleBackButton(ImageButton backButton) {
        
    }
    
    protected void styleTitle(TextView titleText) {

    }
    
    protected void styleHeadLayout(RelativeLayout headLayout) {
        
    }
    
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Both extras are required. If either is missing, the activity finishes and toasts, but
        // finish only schedules the close and onCreate carries on to startLoad.
        if (intent.hasExtra("url") && intent.hasExtra("title")) {
            url = getIntent().getExtras().getString("url");
            title = getIntent().getExtras().getString("title");
            Log.d(TAG, "load url:" + url + ",title name:" + title);
        } else {
            finish();
            ToastUtil.showToast(this, "网络不给力，快检查下你的网络吧");
        }
    }

    protected void downloadFile(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The file name is guessed from the url alone, with no Content-Disposition or MIME
            // type, and the current title is passed along with the download.
            ApkDownloader.download(this, url, URLUtil.guessFileName(url, null, null), title);
        }
    }
    
    /**
     * Walks startDir depth first and deletes every file or directory last modified before the
     * cutoff. Subdirectories are emptied first because File.delete fails on a non-empty directory.
     * Returns how many deletes succeeded. If an exception occurs, including one from a null
     * listing, it is logged and the count reached so far is returned.
     */
    static int deleteOldFiles(File startDir, int days) {
        int numFilesDeleted = 0;
        if (startDir != null && startDir.isDirectory()) {
            try {
                File[] files = startDir.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        numFilesDeleted += deleteOldFiles(file, days);
                    }
                    // The L suffix makes the product a long, so large day counts do not overflow
                    // int. Days 7 puts the cutoff 604800000 ms back. Days 0 makes the cutoff the
                    // current time, so nearly every file qualifies.
                    if (file.lastModified() < new Date().getTime() - days * 86400000L) {
                        if (file.delete()) {
                            numFilesDeleted++;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }
        return numFilesDeleted;
    }

    /**
     * Only the app's cache directory is pruned. H5Handler calls this with days 0 before a forced
     * reload.
     */
    public static void pruneCache(Context context, int days) {
        File cache = context.getCacheDir();
        Log.i(TAG, String.format("Starting cache prune, deleting files older than %d days", days));
        int numFilesDeleted = deleteOldFiles(cache, days);
        Log.i(TAG, String.format("Cache pruning completed, %d files deleted", numFilesDeleted));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only while useNativeBack is false. Returning true
        // consumes the key, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "click back button");
            if (!useNativeBack) {
                webView.loadUrl("javascript:App.TriggerBack()");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView stays null if initWebView never ran. hideLoading also cancels the dots
        // animation.
        if (webView != null) {
            webView.stopLoading();
        }
        hideLoading();
    }

    /** Messages from the page bridge: 0 loaded, 1/2 native back on/off, 3 reload, 4 hide refresh. */
    static class H5Handler extends Handler {
        private final H5Activity owner;

        H5Handler(H5Activity owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    owner.loaded = true;
                    break;
                case 1:
                    owner.useNativeBack = true;
                    break;
                case 2:
                    owner.useNativeBack = false;
                    break;
                case 3:
                    // Without resetting loadFailed, the reload's onPageFinished would still show
                    // the error overlay. The overlay is shown again before reload so the user sees
                    // progress.
                    pruneCache(owner, 0);
                    if (owner.webView != null) {
                        owner.loadFailed = false;
                        owner.jsBridge.setCacheMode(2);
                        owner.showLoading();
                        owner.webView.reload();
                    }
                    break;
                case 4:
                    // Nothing in this class makes the refresh button visible again once it is
                    // hidden.
                    if (owner.refreshButton != null) {
                        owner.refreshButton.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    static class H5RetryCallback implements H5LoadingView.ErrorCallback {
        private final H5Activity owner;

        H5RetryCallback(H5Activity owner) {
            this.owner = owner;
        }

        @Override
        public void onRetry() {
            // A retry from the error overlay takes the same path as the refresh button: message 3.
            owner.handler.sendEmptyMessage(3);
        }
    }

    static class H5WebViewClient extends WebViewClient {
        private final H5Activity owner;

        H5WebViewClient(H5Activity owner) {
            this.owner = owner;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // WebView still calls onPageFinished after onReceivedError, so loadFailed decides
            // whether the page or the error overlay is shown.
            if (!owner.loadFailed) {
                // The page's own title is used only when no title came with the intent. A null
                // page title, or one containing ".com", keeps the old value. The result goes into
                // the shared static title.
                if (TextUtils.isEmpty(title)) {
                    String titleString = view.getTitle();
                    title = (titleString == null || titleString.contains(".com")) ? title : titleString;
                    owner.titleText.setText(title);
                }
                owner.showWebView();
            } else {
                owner.showError();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Marks the load as failed so the following onPageFinished shows the error overlay.
            // The WebView is hidden at once.
            owner.loadFailed = true;
            owner.webView.setVisibility(View.GONE);
            // -2 and -6 are WebViewClient.ERROR_HOST_LOOKUP and ERROR_CONNECT. Every other code
            // gets the general network toast.
            switch (errorCode) {
                case -2:
                    ToastUtil.showToast(owner, "域名无法解析，请确保网络正常~");
                    break;
                case -6:
                    ToastUtil.showToast(owner, "连接服务器错误，请确保网络正常~");
                    break;
                default:
                    ToastUtil.showToast(owner, "网络不给力，快检查下你的网络吧");
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Overrides nothing, so installing it gives the default WebChromeClient behavior.
     */
    static class H5WebChromeClient extends WebChromeClient {
        private final H5Activity owner;

        H5WebChromeClient(H5Activity owner) {
            this.owner = owner;
        }
    }

    static class H5DownloadListener implements DownloadListener {
        private final H5Activity owner;

        H5DownloadListener(H5Activity owner) {
            this.owner = owner;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            // Every download the page starts goes to downloadFile, which ignores an empty url.
            owner.downloadFile(url);
        }
    }

    /** Without a network and with the error shown, back just closes; otherwise the page may take it. */
    static class BackClickListener implements View.OnClickListener {
        private final H5Activity owner;

        BackClickListener(H5Activity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            if (!NetworkUtil.isNetworkAvailable(owner) && owner.webView.getVisibility() == View.GONE) {
                owner.finish();
            }
            // With useNativeBack false, the page's App.TriggerBack() handles back, the same as in
            // onKeyDown.
            if (!owner.useNativeBack) {
                owner.webView.loadUrl("javascript:App.TriggerBack()");
            } else {
                owner.finish();
            }
        }
    }

    static class RefreshClickListener implements View.OnClickListener {
        private final H5Activity owner;

        RefreshClickListener(H5Activity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // Refresh goes through the handler instead of reloading directly, so it shares message
            // 3's cache clear and overlay handling with retry.
            owner.handler.sendEmptyMessage(3);
        }
    }
}
