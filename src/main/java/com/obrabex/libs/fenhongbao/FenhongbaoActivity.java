/*
 * Hosts a WebView page that needs a non-empty login credential from the launch Intent, and lets
 * the page's script reach native features through a bridge object registered as "Android". The
 * page calls bridge methods, which come back to this activity to show a loading dialog or to pass
 * a finished share entity to the QQ, Qzone, Weixin or Weibo helper. Each helper gets one of the
 * nested static command classes. Their callbacks cast the target back to this activity and forward
 * the outcome to the bridge, which answers the page's pending callback. The destroyed flag is set
 * in onDestroy, and after that the loading and share methods return without doing anything.
 */
package com.obrabex.libs.fenhongbao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obrabex.libs.qq.QQShareCmd;
import com.obrabex.libs.qq.QQShareHelper;
import com.obrabex.libs.qq.QzoneShareCmd;
import com.obrabex.libs.qq.shareQQ.IQQShareEntity;
import com.obrabex.libs.qq.shareQzone.IQzoneShareEntity;
import com.obrabex.libs.weibo.ShareLauncher;
import com.obrabex.libs.weibo.WeiboShareCmd;
import com.obrabex.libs.weibo.WeiboShareEntity;
import com.obrabex.libs.weixin.WeixinApiUtil;
import com.obrabex.libs.weixin.WeixinShareCmd;
import com.obrabex.libs.weixin.entity.AbsWeixinShareEntity;

@SuppressLint("SetJavaScriptEnabled")
public class FenhongbaoActivity extends Activity {

    /**
     * Created in configureWebView. The notify methods call it without a null check, so share
     * results can only be handled once the content view has been built.
     */
    private FenhongbaoJsBridge jsBridge;
    private WebView webView;
    /**
     * Filled by hasLoginCert from the "login_cert" extra. It must be set before configureWebView
     * runs, because the bridge takes its credential from here.
     */
    private String loginCert;
    private Dialog loadingDialog; // 耗时操作时显示的加载框
    /**
     * Exposed through isClosing so the bridge can refuse requests once teardown has begun. This
     * matters because isFinishing is still false when the activity is destroyed for a
     * configuration change.
     */
    private boolean destroyed = false;

    /**
     * Writes the credential under the same "login_cert" key that hasLoginCert reads. A missing or
     * empty value makes the new activity finish itself at once.
     */
    public static void start(Activity activity, String loginCert) {
        Intent intent = new Intent(activity, FenhongbaoActivity.class);
        intent.putExtra("login_cert", loginCert);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The credential check must come before the view is built, because configureWebView hands
        // loginCert to the bridge. Without a credential the activity finishes, no WebView is
        // created, and webView stays null.
        if (!hasLoginCert()) {
            finish();
            return;
        }

        destroyed = false;
        setContentView(createContentView());
    }

    public boolean isClosing() {
        return destroyed;
    }


    @Override
    protected void onDestroy() {
        // Raised before the WebView is destroyed. Bridge runnables still queued on the UI thread
        // then see isClosing() as true and take their early-return branch.
        destroyed = true;
        // Null when onCreate returned early because the credential was missing.
        if (null != webView) {
            webView.destroy();
        }

        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back first steps through the page's own history. Only when the WebView cannot go back
        // does the key fall through to the default activity handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()) {
            webView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * Has the side effect of storing the extra in loginCert. A missing extra and an empty one are
     * both treated as absent.
     */
    private boolean hasLoginCert() {
        loginCert = getIntent().getStringExtra("login_cert");
        return !TextUtils.isEmpty(loginCert);
    }


    /**
     * Settings and the JavaScript interface are installed before loadUrl. This way the first page
     * load already has the custom user agent and the "Android" object.
     */
    private View createContentView() {
        webView = new WebView(this);
        configureWebView(webView);
        setupWebViewClient(webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("");
        return webView;
    }

    /**
     * Overridable, but any override must still create jsBridge, since the notify methods
     * dereference it without a check.
     */
    protected void configureWebView(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Appends a marker to the default agent string, which lets the served page detect that it
        // runs inside this container.
        String userAgent = webView.getSettings().getUserAgentString() + " fenhongbao/1.0.0";
        webView.getSettings().setUserAgentString(userAgent);

        jsBridge = new FenhongbaoJsBridge(this, webView, loginCert);
        // Visible to script as window.Android. Only the bridge methods annotated with
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(jsBridge, "Android");
    }

    protected void setupWebViewClient(WebView webView) {
        // Every override except onReceivedError only delegates to the default WebViewClient
        // behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onUnhandledInputEvent(WebView view, InputEvent event) {
                super.onUnhandledInputEvent(view, event);
            }


            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }


            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (failingUrl.endsWith(".ico")
                        || failingUrl.endsWith(".png")
                        || failingUrl.endsWith(".jpeg")
                        || failingUrl.endsWith(".jpg")) {
                    // 图标或图片加载失败
                } else if (failingUrl.endsWith(".css")) {
                    // css文件加载失败
                }
            }
        });
    }


    /**
     * Builds one dialog per activity the first time it is needed and then reuses it. Calls made
     * while it is already showing are ignored, so overlapping loads share a single dialog.
     */
    void showLoading() {
        if (isFinishing() || destroyed) {
            return;
        }

        if (null == loadingDialog) {
            loadingDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
            ProgressBar rotateLoading = new ProgressBar(this);
            // The spinner is sized at 200 by 200 pixels, because LayoutParams values are in
            // pixels.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(200, 200);
            loadingDialog.setContentView(rotateLoading, params);
            // Only outside touches are blocked; setCancelable is left at its default.
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * There is no show counter, so a single call closes the dialog no matter how many showLoading
     * calls came before it.
     */
    void hideLoading() {
        if (isFinishing() || destroyed) {
            return;
        }

        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    void shareToQQ(IQQShareEntity entity) {
        if (isFinishing() || destroyed) {
            return;
        }

        // The string resource supplies the app id for the QQ helper. The ShareQQCmd instance is
        // what later routes the result back to the page through the notify methods.
        QQShareHelper.shareToQQ(this, getString(R.string.tencent_id), entity, new ShareQQCmd());
    }

    void shareToQzone(IQzoneShareEntity entity) {
        if (isFinishing() || destroyed) {
            return;
        }

        QQShareHelper.shareToQzone(this, getString(R.string.tencent_id), entity, new ShareQzoneCmd());
    }

    void shareToWeixin(AbsWeixinShareEntity entity) {
        if (isFinishing() || destroyed) {
            return;
        }

        WeixinApiUtil.share(this, getString(R.string.weixin_id), entity, new ShareWeixinCmd());
    }

    void shareToWeixinTimeline(AbsWeixinShareEntity entity) {
        if (isFinishing() || destroyed) {
            return;
        }

        // Uses shareIfSupported where the chat share uses share. The bridge calls this only after
        // supportsTimeline has returned true.
        WeixinApiUtil.shareIfSupported(this, getString(R.string.weixin_id), entity, new ShareWeixinCmd());
    }

    void shareToWeibo(WeiboShareEntity entity) {
        if (isFinishing() || destroyed) {
            return;
        }

        // Weibo takes its own key resource, unlike the QQ and Weixin ids.
        ShareLauncher.launch(this, getString(R.string.weibo_key), entity, new ShareWeiboCmd());
    }


    /* Resolve Callback */
    private void notifySuccess() {
        // Private, but reachable from the nested command classes because they are members of this
        // class. The bridge answers only if a share request is still pending.
        jsBridge.resolveSuccess();
    }

    private void notifyCancel() {
        jsBridge.resolveCancel();
    }

    private void notifyError() {
        jsBridge.resolveError();
    }


    /* Share Callback */

    public static class ShareWeiboCmd extends WeiboShareCmd.ShareActvityCmd {

        @Override
        public void onLoginCancelled(Object target) {
            // The target is cast without a check. It relies on the helper handing back the
            // activity that was passed to it, and any other object throws ClassCastException.
            FenhongbaoActivity a = (FenhongbaoActivity) target;
            handleError(a);
        }

        @Override
        public void onFailure(Object target) {
            FenhongbaoActivity a = (FenhongbaoActivity) target;
            handleCancel(a);
        }

        @Override
        public void onSuccess(Object target) {
            FenhongbaoActivity a = (FenhongbaoActivity) target;
            handleSuccess(a);
        }

        public void handleSuccess(FenhongbaoActivity target) {
            target.notifySuccess();
        }

        public void handleCancel(FenhongbaoActivity target) {
            target.notifyCancel();
        }

        public void handleError(FenhongbaoActivity target) {
            target.notifyError();
        }

    }

    /**
     * Weixin reports failures through onError with a response code rather than through onFailure.
     * Each outcome still ends in one of the three notify methods.
     */
    public static class ShareWeixinCmd extends WeixinShareCmd.ShareActivityCmd {

        @Override
        public void onLoginCancelled(Object target) {
            FenhongbaoActivity a = (FenhongbaoActivity) target;
            handleError(a);
        }

        @Override
        public void onError(Object target, int pResp) {
            FenhongbaoActivity a = (FenhongbaoActivity) target;
            handleCancelWithCode(a, pResp);
        }

        @Override
        public void onSuccess(Object target) {
            FenhongbaoActivity a = (FenhongbaoActivity) target;
            handleSuccess(a);
        }

        public void handleSuccess(FenhongbaoActivity target) {
            target.notifySuccess();
        }

        public void handleCancelWithCode(FenhongbaoActivity target, int pCode) {
            target.notifyCancel();
        }

        public void handleError(FenhongbaoActivity target) {
            target.notifyError();
        }

    }

    public static class ShareQzoneCmd extends QzoneShareCmd.ShareActivityCmd {

        @Override
        public void onLoginCancelled(Object target) {
            FenhongbaoActivity a = (FenhongbaoActivity) target;
            handleError(a);
        }

        @Override
        public void onError(Object target) {
            FenhongbaoActivity a = (FenhongbaoActivity) target;
            handleCancel(a);
        }

        @Override
        public void onSuccess(Object target) {
            FenhongbaoActivity a = (FenhongbaoActivity) target;
            handleSuccess(a);
        }

        public void handleSuccess(FenhongbaoActivity target) {
            target.notifySuccess();
        }

        public void handleCancel(FenhongbaoActivity target) {
            target.notifyCancel();
        }

        public void handleError(FenhongbaoActivity target) {
            target.notifyError();
        }

    }

    public static class ShareQQCmd extends QQShareCmd.ShareActivityCmd {

        @Override
        public void onLoginCancelled(Object target) {
            FenhongbaoActivity a = (FenhongbaoActivity) target;
            handleError(a);
        }

        @Override
        public void onError(Object target) {
            FenhongbaoActivity a = (FenhongbaoActivity) target;
            handleCancel(a);
        }

        @Override
        public void onSuccess(Object target) {
            FenhongbaoActivity a = (FenhongbaoActivity) target;
            handleSuccess(a);
        }

        public void handleSuccess(FenhongbaoActivity target) {
            target.notifySuccess();
        }

        public void handleCancel(FenhongbaoActivity target) {
            target.notifyCancel();
        }

        public void handleError(FenhongbaoActivity target) {

            target.notifyError();
        }

    }

}
