/*
 * Hosts a web page in a WebView with a title bar, back and refresh buttons, and a loading/error
 * overlay that subclasses customize through hooks. onCreate reads url and title from the intent,
 * builds the views, then starts loading with a strategy chosen by network availability. The
 * WebViewClient callbacks then switch between the overlay, the page and the error view. The
 * handler is also given to the JavaScript interface object, and its messages toggle the loaded
 * flag, script-handled back navigation, reloads and the refresh button.
 */
package com.obrabex.libs.matrixbrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.libs.h5.AllJavaScriptInterface;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

import java.io.File;
import java.util.Date;

public abstract class MatrixBrowserActivity extends BaseActivity {

    private static final String TAG = MatrixBrowserActivity.class.getSimpleName();
    /**
     * These are static, so a later browser activity overwrites the values of an earlier one.
     * readIntentExtras sets or clears both on every create.
     */
    protected static String url = null;
    protected static String title = null;
    
    /**
     * Created in setupWebView once a target URL is known. The reload message also uses it to
     * change the cache mode before reloading.
     */
    protected BrowserLoader bridge;
    protected WebView webView;
    protected RelativeLayout headLayout;
    protected ImageButton backButton;
    protected ImageButton refreshButton;
    protected TextView titleView;

    private boolean loaded = false;
    /**
     * While false, both the back key and the back button run App.TriggerBack() in the page instead
     * of finishing. Messages 1 and 2 set this flag.
     */
    protected boolean jsBackEnabled = true;
    /**
     * Set by onReceivedError and cleared on reload, so onPageFinished can show the error view
     * instead of the page.
     */
    private boolean hasError = false;
    
    private MatrixBrowserLoadingView loadingView;
    
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    loaded = true;
                    break;
                case 1:
                    jsBackEnabled = true;
                    break;
                case 2:
                    jsBackEnabled = false;
                    break;
                case 3:
                    // reload the page
                    pruneCache(MatrixBrowserActivity.this, 0);

                    if(null != webView) {
                        hasError = false;
                        bridge.setCacheMode(2);
                        showLoading();
                        webView.reload();
                    }
                    break;
                case 4:
                    // hide the refresh button
                    if(null != refreshButton)
                        refreshButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrixbrowser_activity);
        // When extras are missing this calls finish, yet onCreate still continues. With url null,
        // setupWebView then skips the WebView setup and finishes again.
        this.readIntentExtras();
        
        this.initViews();
        
        if(NetworkUtil.isNetworkAvailable(this)) {
            this.loadContent(-1, url);
        } else {
            this.loadContent(1, url);
        }
        
    }
    
    /**
     * onLoadingViewReady runs before loadContent's first showLoading, so subclasses can set the
     * overlay's strings and icons in time for the first display.
     */
    protected void initViews() {
        loadingView = (MatrixBrowserLoadingView) findViewById(R.id.matrixbrowser_layout_tips);
        onLoadingViewReady(loadingView);
        loadingView.setErrorCallback(new MatrixBrowserLoadingView.ErrorCallback() {
            @Override
            public void onRetry() {
                handler.sendEmptyMessage(3);
            }
        });
    }
    
    abstract protected void onLoadingViewReady(MatrixBrowserLoadingView loadingView);
    abstract protected void onRefreshReady(ImageButton refreshButton);
    
    protected void hideLoading() {
        if(null != loadingView) {
            loadingView.hide();
        }
    }

    private void showLoading() {
        if(null != loadingView) {
            loadingView.showLoading();
        }
    }
    
    private void showError() {
        if(null != loadingView) {
            webView.setVisibility(View.GONE);
            loadingView.showError();
        }
    }
    
    private void showWebContent() {
        hideLoading();
        webView.setVisibility(View.VISIBLE);        
    }
    
    private void loadContent(final int strategy, final String _url) {
        showLoading();
        setupWebView(strategy, _url);
    }
    
    /**
     * Both extras are required. If either is missing, url and title are cleared, the activity
     * finishes and a toast is shown.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if(intent.hasExtra("url") && intent.hasExtra("title")) {
            url = this.getIntent().getExtras().getString("url");
            title = this.getIntent().getExtras().getString("title");
        } else {
            url = null;
            title = null;
            finish();
            ToastUtil.showToast(this, "网络不给力，快检查下你的网络吧");
        }
    }
    
    @SuppressLint("JavascriptInterface")
    protected void setupWebView(final int strategy, final String _url) {
        backButton = (ImageButton)findViewById(R.id.matrixbrowser_title_back_btn);
        refreshButton = (ImageButton)findViewById(R.id.matrixbrowser_title_refresh_btn);
        titleView = (TextView)findViewById(R.id.matrixbrowser_title_txt);
        headLayout = (RelativeLayout)findViewById(R.id.matrixbrowser_index_head);
        webView = (WebView)findViewById(R.id.matrixbrowser_content_webview);

        if(_url != null) {
            String targetUrl = _url;
            // Any URL not starting with http, which also covers https, is treated as relative. For
            // example, /news/1 becomes the host URL followed by /news/1.
            if(!targetUrl.startsWith("http")) {
                targetUrl = HttpRequestBuilder.getHostUrl() + targetUrl;
            }
            
            bridge = new BrowserLoader(this, webView, targetUrl);
            bridge.load(strategy);
            AllJavaScriptInterface inter = new AllJavaScriptInterface(this, webView, handler);
            webView.addJavascriptInterface(inter, "Life");
            webView.getSettings().setBuiltInZoomControls(false);

            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view,url);
                    // onPageFinished also fires for failed loads, so hasError decides between
                    // showing the page and the error view.
                    if(!hasError) {
                        if(TextUtils.isEmpty(title)) {
                            String titleString = view.getTitle();
                            // The page title is used only when the intent gave none. It is ignored
                            // if null or if it contains .com, which keeps the empty title; for
                            // example, a page titled example.com leaves the title unchanged.
                            title = (titleString == null || titleString.contains(".com")) ? 
                                        title : titleString;
                            titleView.setText(title);
                        }
                        showWebContent();
                    } else {
                        showError();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url,
                        Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
                
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                        String failingUrl) {
                    hasError = true;     
                    webView.setVisibility(View.GONE);
                 
                    // -2 and -6 are WebViewClient.ERROR_HOST_LOOKUP and ERROR_CONNECT. Every other
                    // code gets the generic toast.
                    switch(errorCode) {
                        case -2:  //域名无法解析
                            ToastUtil.showToast(MatrixBrowserActivity.this, "域名无法解析，请确保网络正常~");
                            break;
                        case -6:  //连接服务器错误
                            ToastUtil.showToast(MatrixBrowserActivity.this, "连接服务器错误，请确保网络正常~");
                            break;
                        default:
                            ToastUtil.showToast(MatrixBrowserActivity.this, "网络不给力，快检查下你的网络吧");
                    }
                    
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
            
            webView.setWebChromeClient(new WebChromeClient() {
                
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
            
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                        String mimetype, long contentLength) {
                    // Downloads go to an external browser. openInBrowser skips empty URLs, and
                    // launchBrowser opens only http and https ones.
                    openInBrowser(url);
                }
            });

            RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.dsp_activity_h5_root); 
            // The hooks run after every view is found and the WebView is configured. The click
            // listeners below are set afterwards, so they overwrite any a hook put on the back or
            // refresh button.
            onRootReady(rootLayout);
            onWebViewReady(webView);
            onTitleReady(titleView);
            onBackReady(backButton);
            onRefreshReady(refreshButton);
            onHeadReady(headLayout);
            
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network and the page hidden after an error, the activity finishes
                    // whatever the value of jsBackEnabled.
                    if(!NetworkUtil.isNetworkAvailable(MatrixBrowserActivity.this)) {
                        if(webView.getVisibility() == View.GONE){
                            //显示加载错误时，且无网络连接，则直接关闭activity
                            finish();
                        }
                    }
                    
                    // While page scripts own back navigation, the page's App.TriggerBack() decides
                    // what happens; otherwise the activity closes.
                    if(!jsBackEnabled) {
                        webView.loadUrl("javascript:App.TriggerBack()");
                    } else {
                        finish();
                    }
                }
            });
            
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(3);
                }
            });
            
            titleView.setText(title);

        } else {
            // A null URL ends the activity with a toast and leaves bridge and every listener
            // unset.
            finish();
            ToastUtil.showToast(this, "网络不给力，快检查下你的网络吧");
        } 
    }

    protected void onTitleReady(TextView titleTxt) {
        
    }
    
    protected void onBackReady(ImageButton backImgBtn) {
        
    }
    
    protected void onRootReady(RelativeLayout rootLayout) {
        
    }
    
    protected void onHeadReady(RelativeLayout headLayout) {
        
    }
    
    protected void onWebViewReady(WebView webView) {
        
    }
    
    protected void openInBrowser(String url){    
        if(!TextUtils.isEmpty(url)) {
            launchBrowser(this, url);
        }
    }
    
    private void launchBrowser(Context context, String link) {
        if(link.startsWith("http://") || link.startsWith("https://")){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse(link));
            context.startActivity(intent);
        }
    }
    
    /**
     * Recursively deletes entries whose last-modified time is older than the given number of days,
     * returning how many it deleted. Subdirectories are cleaned before their own age is tested.
     * File.delete fails on a non-empty folder, so a folder is removed only when it is both old and
     * emptied. An exception stops the walk of that one directory with a log line, and counts
     * already made are kept.
     */
    static int deleteOldFiles(File fileOrDirectory, int days) {
        int deleted = 0;
        
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            try {
                for (File child : fileOrDirectory.listFiles()) {
                    if (child.isDirectory()) {
                        deleted += deleteOldFiles(child, days);
                    }
                    // DAY_IN_MILLIS is a long, so the product is long arithmetic and large day
                    // counts do not overflow int. With days 7 the cutoff is now minus 604,800,000
                    // ms; with days 0 it is now.
                    if(child.lastModified() < new Date().getTime() - days * DateUtils.DAY_IN_MILLIS 
                            && child.delete()) {
                        deleted++;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }
        
        return deleted;
    }
    
    /**
     * Prunes the directory returned by Context.getCacheDir and logs before and after. With days 0
     * it removes every entry modified before the call.
     */
    public static void pruneCache(Context context, int days) {
        Log.i(TAG, String.format("Starting cache prune, deleting files older than %d days", days));
        int deleted = deleteOldFiles(context.getCacheDir(), days);
        Log.i(TAG, String.format("Cache pruning completed, %d files deleted", deleted));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button: while jsBackEnabled is false, the key is consumed and the
        // page's App.TriggerBack() runs instead.
        if(keyCode == KeyEvent.KEYCODE_BACK && !jsBackEnabled) {
            webView.loadUrl("javascript:App.TriggerBack()");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if(null != webView) {
            webView.stopLoading();
        }
        
        hideLoading();
    }
}
