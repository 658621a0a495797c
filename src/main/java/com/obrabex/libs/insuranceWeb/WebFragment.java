/*
 * Shows a URL in a WebView with a title bar fragment, a loading/error tips view and an optional
 * JavaScript bridge that subclasses supply. onCreateView builds the title bar, configures the
 * WebView's settings, chrome and page clients and bridge, and then loads the URL, so every setting
 * applies to the first load. Page callbacks keep the shared loadError flag and the title in step,
 * and on each finished load decide whether the page or the error tips are shown. Tel,
 * custom-scheme and app-intent links are handed to other activities instead of being loaded, and
 * file chooser and share results are passed back to the page.
 */
package com.obrabex.libs.insuranceWeb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrabex.libs.insuranceBase.util.IntentUtil;
import com.obrabex.libs.insuranceBase.util.MetaDataUtil;
import com.obrabex.libs.insuranceShare.ShareEntity;
import com.obrabex.libs.insuranceShare.ShareFragmentCmd;
import com.obrabex.libs.insuranceShare.SharePlatform;

public class WebFragment extends Fragment implements ShareCallbacks.ShareListener {

    protected  WebView                  webView;
    private    AbsTitleFragment         titleFragment;
    private    String                   openUrl;
    private    String                   customTitle;     //自定义标题,优先使用
    private    AbsPageTipsView          tipsView;
    /**
     * Set by onReceivedError for failures other than image, icon and stylesheet URLs, read in
     * onPageFinished to pick the error view, and cleared by reload.
     */
    private    boolean                  loadError        = false;
    /**
     * File chooser callbacks waiting for the result of request 1002; each is answered once in
     * onActivityResult and then cleared.
     */
    private    ValueCallback<Uri>       legacyFileCallback;
    private    ValueCallback<Uri[]>     fileCallback;
    private    BaseJsInterface          jsInterface;
    
    public WebFragment() {};
    public WebFragment(String url) {
        openUrl = url;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreUrl(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        setupViews(rootView);
        // jsInterface is created in setupViews, so its saved callback ids are restored here.
        if(jsInterface != null){
        	jsInterface.resetSavedStateInstance(savedInstanceState);
        }
        return rootView;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1002) {
            // On Lollipop and later, parseResult turns the chooser result into a Uri array, which
            // is null when the user cancelled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileCallback != null) {
                fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                fileCallback = null;
            } else if (legacyFileCallback != null) {
                // The older callback gets a single Uri, or null when the user cancelled or no data
                // came back.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                legacyFileCallback.onReceiveValue(result);
                legacyFileCallback = null;
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onResume() {
        // The bridge is notified on every resume, before super.onResume runs.
        if(jsInterface != null){
        	jsInterface.notifyLogin();
        }
        super.onResume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back by restoreUrl in onCreate; the bridge saves its own state into the same bundle
        // and reads it in onCreateView.
        outState.putString("open_url", openUrl);
        if(null != jsInterface) {
            jsInterface.onSavedInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Subclasses may override this; returning null leaves the page without a title bar.
     */
    protected AbsTitleFragment createTitleFragment() {
        return new DefaultTitleFragment();
    }
    
    /**
     * Null by default, meaning no bridge: tel: links are then not intercepted and share results
     * are dropped.
     */
    protected BaseJsInterface createJsInterface(WebView webView) {
        return null;
    }

    private boolean restoreUrl(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            return false;
        }
        
        // Replaces any URL passed to the constructor whenever a saved state exists; the result
        // tells whether a non-empty URL came back.
        openUrl= savedInstanceState.getString("open_url");
        return !TextUtils.isEmpty(openUrl);
    }

    private void setupTitleFragment(View rootView) {
        FragmentManager fm = getFragmentManager();
        // Uses the activity's fragment manager, so a title fragment restored after recreation is
        // removed first and only one stays in the title slot.
        Fragment oldTitleFragment = fm.findFragmentByTag("title_fragment_tag");
        if(oldTitleFragment != null) fm.beginTransaction().remove(oldTitleFragment).commit();
        
        titleFragment = createTitleFragment();
        if(null == titleFragment) {
            return;
        }
        
        fm.beginTransaction().add(R.id.web_layout_title, titleFragment, 
                "title_fragment_tag").commit();
        titleFragment.setBackAction(new AbsTitleFragment.BackAction(){
            @Override
            public void onBack() {
                // The title bar's back button goes back in the page history or, with none left,
                // closes the whole activity.
                if(!goBackIfPossible()) {
                    getActivity().finish();
                }
            }
            
        });
    }
    
    private void setupViews(View rootView) {
        // The title fragment is set up first so titleFragment exists before any WebView callback
        // uses it, and configureWebView runs before loadUrl so settings, clients and the bridge
        // apply to the first load.
        setupTitleFragment(rootView);
        webView = (WebView)rootView.findViewById(R.id.web_web);
        configureWebView(webView);
        webView.loadUrl(openUrl);
        ViewStub tipsStub = (ViewStub)rootView.findViewById(R.id.web_vst_tips);
        tipsView = initPageTips(tipsStub);
        // The loading view stays until onPageFinished swaps it for the page or the error view.
        tipsView.showLoading();
    }
    
    /**
     * Overrides must return a non-null view, since setupViews, showErrorPage and showWebContent
     * call it directly.
     */
    protected AbsPageTipsView initPageTips(ViewStub tipsStub) {
        tipsStub.setLayoutResource(R.layout.layout_include_page_tips);
        final PageTipsView tipsView = (PageTipsView)tipsStub.inflate();
        tipsView.setOnRetryClickListener(new PageTipsView.RetryListener(){
            @Override
            public void onRetry() {
                tipsView.showLoading();
                reload();
            }
        });
        return tipsView;
    }

    protected final void reload() {
        // Cleared before reloading so the next onPageFinished shows the page unless a new error
        // arrives.
        loadError = false;
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString("qubao100/"+MetaDataUtil.getVersionName(getActivity()));
        webView.getSettings().setUserAgentString(userAgent);
        webView.reload();
    }
    
    protected void configureWebView(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setUseWideViewPort(true);
        // Appends a space, an app token and the app's version name to the WebView's default user
        // agent.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()+" qubao100/"+MetaDataUtil.getVersionName(getActivity()));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title is used only when no custom title is set and the page title is not
                // empty.
                if(null != titleFragment && !TextUtils.isEmpty(title) && TextUtils.isEmpty(customTitle)) {
                    titleFragment.setTitle(title);
                }
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                onLoadProgress();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Kept until onActivityResult answers it; returning true tells the WebView the app
                // will deliver the result.
                fileCallback = filePathCallback;
                startActivityForResult(Intent.createChooser(fileChooserParams.createIntent(), "File Chooser"), 1002);
                return true;
            }

        });
        setupWebViewClient(webView);
        // Created after the clients are set and registered under the name Android, so page scripts
        // reach it as window.Android.
        jsInterface = createJsInterface(this.webView);
        if(jsInterface != null) {
            jsInterface.setPresenter(this);
            jsInterface.setOnShowCloseCallback(new BaseJsInterface.ShowCloseCallback() {

                @Override
                public void onShowClose() {
                    // When the bridge asks for it, the title bar shows its close button.
                    if(titleFragment != null){
                        titleFragment.setCloseVisible(true);
                    }
                }
            });
            webView.addJavascriptInterface(jsInterface, "Android");
        }
    }
    
    public boolean goBackIfPossible() {
        if(webView.canGoBack()) {
            webView.goBack();
            // After stepping back, if more history remains, the close button appears so the user
            // can leave the page in one tap.
            if(titleFragment != null && webView.canGoBack()) {
                titleFragment.setCloseVisible(true);
            }
            return true;
        }
        // False lets the caller fall back, as WebActivity's default back handling and the title
        // bar's finish do.
        return false;
    }

    protected void setupWebViewClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is taken again when the page ends, again only when no custom title is
                // set.
                if(titleFragment != null && TextUtils.isEmpty(customTitle)) {
                    titleFragment.setTitle(webView.getTitle());
                }

                if(loadError) {
                    showErrorPage();
                }else {
                    showWebContent();
                }
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Failed subresources such as a missing favicon.ico or a .css file do not flag the
                // page; any other failing URL, including the page itself, does.
                if((!failingUrl.endsWith(".ico")) && (!failingUrl.endsWith(".png"))&&(!failingUrl.endsWith(".jpeg")) 
                		&& (!failingUrl.endsWith(".jpg")) && (!failingUrl.endsWith(".css"))) {
                    loadError = true;
                }
            }  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Handlers are tried in the order tel, custom scheme, intent; the first that takes
                // the URL stops the WebView from loading it, otherwise WebViewClient's default
                // decides.
                if(handleTelUrl(url)||handleSchemeUrl(url)||handleIntentUrl(url)){
                	return true;
                }
                return super.shouldOverrideUrlLoading(view, url);  
            }    
        });
    }
    
    private boolean handleIntentUrl(String url) {
    	boolean flag = false;
		// Only intent URLs with this exact prefix are handled; all others fall through to the
		// WebView.
		if (url.startsWith("intent://platformapi/startapp")) {
			
			try {
				Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME );
				// only let the page reach browsable activities, never explicit components
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				startActivity(intent);
				flag = true;
			} catch (Exception e) {
				 e.printStackTrace();
				 // A URL that cannot be parsed or has no matching activity is still reported as
				 // handled, so the WebView never tries to load it as a page.
				 flag = true;
			}
		}
		return flag;
	}

	private boolean handleTelUrl(String url){
    	boolean flag = false;
		// Phone links are taken over only when a bridge exists; otherwise they fall through to the
		// WebView.
		if (jsInterface != null && url.startsWith("tel:")) {
			IntentUtil.openUri(getActivity(), Uri.parse(url));
			flag = true;
		}
		return flag;
    }
    
    private boolean handleSchemeUrl(String url){
    	boolean flag = false;
		if (!TextUtils.isEmpty(url)){
			Uri uri = Uri.parse(url);
			// Only links whose scheme equals the same token used in the user agent are opened as
			// ACTION_VIEW intents.
			if(uri != null && "qubao100".equals(uri.getScheme())){
				// When the fragment is detached there is no activity to start from, so the link is
				// swallowed without launching anything.
				if(getActivity() == null){
					flag = true;
					return flag;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				flag = true;
			}
		}
		return flag;
    }
    
    protected final void enableDomStorage(WebView web) {
        web.getSettings().setDomStorageEnabled(true);
    }
    
    protected final void enableJavaScript(WebView web) {
        web.getSettings().setJavaScriptEnabled(true);
        // Also lets scripts open windows without a user gesture.
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }
    
    private final void showErrorPage() {
        webView.setVisibility(View.GONE);
        tipsView.showError();
    }
    
    private final void showWebContent() {
        webView.setVisibility(View.VISIBLE);
        tipsView.hide();
    }

    /**
     * Called on every progress change from the chrome client; empty by default so subclasses can
     * override it.
     */
    protected void onLoadProgress() {}
    
    /**
     * Share tips are ignored here.
     */
    @Override
    public void onShareTip(String tip) {}
    
    @Override
    public void onShare(ShareEntity content, SharePlatform platform) {
        // Shares are forwarded to the title bar, if there is one.
        if(titleFragment != null) {
            titleFragment.onShare(content, platform);
        }
    }
    
    /**
     * Maps the outcome of a share started from this fragment to the matching bridge call; with no
     * bridge nothing happens.
     */
    public static class WebShareActionCommand extends ShareFragmentCmd<WebFragment> {
        @Override
        public void onSuccess(WebFragment fragment, SharePlatform platform) {
            BaseJsInterface bji = fragment.jsInterface;
            if(bji != null){
                bji.shareSucc();
            }
        }

        @Override
        public void onFailure(WebFragment fragment, SharePlatform platform) {
            BaseJsInterface bji = fragment.jsInterface;
            if(bji != null){
                bji.shareFail();
            }
        }

        @Override
        public void onCancel(WebFragment fragment, SharePlatform platform) {
            BaseJsInterface bji = fragment.jsInterface;
            if(bji != null){
                bji.shareCancel();
            }
        }
    }
}
