/*
 * Hosts a screenshot-protected WebView for the CFB page and links it to native code. onCreate
 * wires the close button, configures the WebView (JavaScript, DOM storage, file chooser, a client
 * that rejects SSL errors) and installs a CfbJsBridge as "CFBH5Thirdparty" before loading
 * CFBConfig.cfbUrl. When the page asks for a login, the bridge calls startLogin, and the Cmd
 * callback routes the login outcome through notifySuccess or notifyFailure back to the bridge,
 * which answers the page. onActivityResult hands picked files to the pending chooser callback, and
 * onDestroy marks the screen closed so the bridge stops acting on it.
 */
package com.elrara.apps.vtr.cfb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.config.CFBConfig;
import com.elrara.apps.vtr.main.LoginFacade;

public class CfbActivity extends Activity {
    private WebView webView;

    private CfbJsBridge jsBridge;
    /**
     * Pending file-chooser callbacks; each is set to null after one delivery so the same callback
     * is never answered twice.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackLollipop;
    /**
     * Set in onDestroy; the bridge checks it through isClosed before finishing the activity or
     * starting a login.
     */
    private boolean closed = false;

    public static void start(Activity context) {
        Intent intent = new Intent(context, CfbActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防止截屏的flag
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_cfb);

        bindCloseButton();
        // The webView field must be assigned before configureWebView, which builds the bridge from
        // the field rather than from its parameter.
        webView = (WebView) findViewById(R.id.cfb_web);
        configureWebView(webView);

        // Loading comes last so the bridge and both clients are in place before the page's scripts
        // run.
        loadHomeUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1002 is the request code that onShowFileChooser uses when it launches the picker.
        if(requestCode == 1002 ) {
            if (Build.VERSION.SDK_INT >= 21 && fileCallbackLollipop != null) {
                // parseResult yields null when the user cancels, which tells the WebView that the
                // choice ended without a file.
                Uri[] uris = WebChromeClient.FileChooserParams.parseResult(
                        resultCode, data);
                fileCallbackLollipop.onReceiveValue(uris);
                fileCallbackLollipop = null;
            } else if(fileCallback != null){
                Uri uri = null;
                // A cancelled pick or an empty result sends null, so the page's pending input is
                // still released.
                if (data != null && resultCode == RESULT_OK) {
                    uri = data.getData();
                }

                fileCallback.onReceiveValue(uri);
                fileCallback = null;
            }
        } else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void bindCloseButton(){
        View closeView = findViewById(R.id.cfb_txt_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void goBackOrFinish(){
        // Back first walks the page history; the screen closes only when there is no earlier page.
        if(webView.canGoBack()){
            webView.goBack();
        }
        else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Returning true consumes the back key, so the system does not also finish the
            // activity.
            result = true;
            goBackOrFinish();

        }
        else{
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void loadHomeUrl(){
        webView.loadUrl(CFBConfig.cfbUrl);
    }

    private void configureWebView(WebView mWebView){
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setUseWideViewPort(true);
        // Appends " vtr" to the default user agent so the page can tell it is running inside this
        // app.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " " + "vtr");

        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams fileChooserParams) {

                // Kept for onActivityResult. Returning true tells the WebView that the chooser is
                // handled and the callback will be answered later.
                fileCallbackLollipop = valueCallback;
                startActivityForResult(Intent.createChooser(fileChooserParams.createIntent(), "File Chooser"), 1002);

                return true;
            }
        });

        setupWebViewClient(mWebView);
        // The bridge keeps this activity and the WebView, so JavaScript replies and login requests
        // go back to this screen.
        jsBridge = new CfbJsBridge(this, webView);
        mWebView.addJavascriptInterface(jsBridge, "CFBH5Thirdparty");
    }

    protected void setupWebViewClient(WebView webView){
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时取消加载，不信任无效证书
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (failingUrl.endsWith(".ico") || failingUrl.endsWith(".png") || failingUrl.endsWith(".jpeg") || failingUrl.endsWith(".jpg") ) {

                }
                else if (failingUrl.endsWith(".css")) {

                }
                else {

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void notifySuccess() {
        jsBridge.sendSuccess();
    }

    private void notifyFailure() {
        jsBridge.sendFailure();
    }

    /**
     * Login command for this screen. The container is the activity that startLogin passed to
     * loginActivity, so the casts hold. dispatch reports success and onLoginCancelled reports
     * failure, and either one ends in the bridge answering the page's pending login callback.
     */
    public static class Cmd extends LoginFacade.AbsActivityLoginCmd {

        @Override
        public void onLoginCancelled(Object container) {
        	CfbActivity activity = (CfbActivity) container;
        	handleFailure(activity);
        }

		@Override
		public void dispatch(Object container) {
        	CfbActivity activity = (CfbActivity) container;
        	handleSuccess(activity);
		}

        public void handleSuccess(CfbActivity activity) {
        	activity.notifySuccess();
        }

        public void handleFailure(CfbActivity activity) {
        	activity.notifyFailure();
        }
    }

    void startLogin() {
        Cmd cmd = new Cmd();
        // Passes this activity as the container that Cmd later casts back.
        LoginFacade.loginActivity(this, cmd);
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        // After this, bridge runnables queued on the UI thread skip finishing or logging in.
        closed = true;
        super.onDestroy();
    }
}
