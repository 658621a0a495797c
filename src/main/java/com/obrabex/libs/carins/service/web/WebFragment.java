/*
 * Fragment that hosts a WebView with a replaceable title bar, a tips view for load errors and an
 * optional JavaScript bridge. onCreateView sets up the title fragment, configures the WebView,
 * creates the bridge, loads the URL and prepares the tips view. Subclasses override
 * createTitleFragment, createJsInterface, createTipsView, configureWebView and setWebClient. The
 * URL and the bridge's pending callback ids are saved in onSaveInstanceState and read back on
 * recreation. The handle*Url helpers decide whether a URL goes to another app instead of the
 * WebView.
 */
package com.obrabex.libs.carins.service.web;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseFragment;
import com.obrabex.libs.carins.common.utils.AppUtils;
import com.obrabex.libs.carins.common.utils.IntentUtils;
import com.obrabex.libs.carins.common.view.AbsPageTipsView;
import com.obrabex.libs.carins.common.view.PageTipsView;
import com.obrabex.libs.carins.service.scheme.AppScheme;

public class WebFragment extends BaseFragment {
  
  private WebView webView;
  private String url;
  private AbsPageTipsView tipsView;
  boolean pageLoaded;
  AbsTitleFragment titleFragment;
  String lastUrl;
  
  private BaseJsInterface jsInterface;
  
  public WebFragment() {
  }
  
  public WebFragment(String url) {
    this.url = url;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // On a first creation jsInterface is still null here, because it is only created in
    // configureWebView during onCreateView.
    if (null != jsInterface) {
      jsInterface.restoreState(savedInstanceState);
    }
    
    this.readUrl(savedInstanceState);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view =  inflater.inflate(R.layout.fragment_web, container, false);
    this.initWebView(view);
    // This second restore is the one that brings back saved callback ids on a recreated fragment,
    // since the bridge now exists.
    if (null != jsInterface && null != savedInstanceState) {
      jsInterface.restoreState(savedInstanceState);
    }
    return view;
  }
  
  @Override
  public void onResume() {
    // Runs on every resume, so a pending login request from the page is answered with the current
    // login state as soon as the fragment is shown again.
    if (null != jsInterface) {
      jsInterface.handleLoginCallback();
    }
    super.onResume();
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString("open_url", url);
    if (null != jsInterface) {
      jsInterface.saveState(outState);
    }
    super.onSaveInstanceState(outState);
  }
  
  protected AbsTitleFragment createTitleFragment() {
    return new DefaultTitleFragment();
  }
  
  protected BaseJsInterface createJsInterface(WebView webView) {
    return null;
  }
  
  /**
   * The return value only reports whether a non-empty URL was saved. Without a saved state, the
   * URL given to the constructor is kept.
   */
  private boolean readUrl(Bundle savedInstanceState) {
    if(null == savedInstanceState) {
      return false;
    }
    
    url = savedInstanceState.getString("open_url");
    if (TextUtils.isEmpty(url)) {
      return false;
    } else {
      return true;
    }
  }
  
  private void initTitleFragment(View view) {
    FragmentManager fragmentManager = this.getFragmentManager();
    // A title fragment left over from before recreation is removed first, so only one title bar is
    // ever attached under the tag.
    Fragment oldFragment = fragmentManager.findFragmentByTag("title_fragment_tag");
    if(null != oldFragment) {
      fragmentManager.beginTransaction().remove(oldFragment).commit();
    }
    
    titleFragment = createTitleFragment();
    if (null == titleFragment) {
      return;
    }
    
    fragmentManager.beginTransaction()
      .add(R.id.web_layout_title, titleFragment, "title_fragment_tag")
      .commit();
    // The listener is set on the object directly, so it is in place even though the add
    // transaction commits asynchronously.
    titleFragment.setTitleListener(new TitleListener(this));
  }
  
  /**
   * Order matters: configureWebView sets the clients and creates the bridge before loadUrl, so the
   * first page already sees them.
   */
  private void initWebView(View view) {
    this.initTitleFragment(view);
    webView = (WebView)view.findViewById(R.id.web_web);
    this.configureWebView(webView);
    webView.loadUrl(url);
    ViewStub vstTips = (ViewStub)view.findViewById(R.id.web_vst_tips);
    tipsView = createTipsView(vstTips);
    tipsView.reset();
  }
  
  protected AbsPageTipsView createTipsView(ViewStub vstTips) {
    vstTips.setLayoutResource(R.layout.layout_include_page_tips);
    PageTipsView tipsView = (PageTipsView) vstTips.inflate();
    tipsView.setOnRetryClickListener(new RetryClickListener(this, tipsView));
    return tipsView;
  }
  
  protected final void reloadWithUserAgent() {
    pageLoaded = false;
    String defaultAgent = webView.getSettings().getUserAgentString();
    // set the app agent, then restore the previous one before reloading
    webView.getSettings().setUserAgentString("qubao100/" + AppUtils.getVersionName(this.getActivity()));
    webView.getSettings().setUserAgentString(defaultAgent);
    webView.reload();
  }
  
  protected void configureWebView(WebView webView) {
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    webView.getSettings().setLoadWithOverviewMode(false);
    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    webView.getSettings().setUseWideViewPort(true);

    String userAgent = webView.getSettings().getUserAgentString();
    // The page sees the WebView's default agent with the app token and version name appended after
    // a space.
    userAgent += " qubao100/" + AppUtils.getVersionName(this.getActivity());
    webView.getSettings().setUserAgentString(userAgent);

    webView.setWebChromeClient(new WebChromeClientImpl(this));

    this.setWebClient(webView);

    this.jsInterface = this.createJsInterface(this.webView);
    if(null != jsInterface) {
      jsInterface.setListener(new JsPageListener(this));
      // Pages reach the bridge methods through a global object named Android.
      webView.addJavascriptInterface(jsInterface, "Android");
    }
  }
  
  /**
   * After stepping back, the close button is shown if more history remains. A false return tells
   * the activity the page had nothing to go back to.
   */
  public boolean goBack() {
    if (webView.canGoBack()) {
      webView.goBack();
      if (null != titleFragment && webView.canGoBack()) {
        titleFragment.setCloseVisible(true);
      }
      return true;
    } else {
      return false;
    }
  }
  
  protected void setWebClient(WebView webView) {
    webView.setWebViewClient(new WebViewClientImpl(this, webView));
  }
  
  private boolean handleIntentUrl(String url) {
    if (url.startsWith("intent://platformapi/startapp")) {
      try {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        startActivity(intent);
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    } else {
      return false;
    }
  }
  
  private boolean handleTelUrl(String url) {
    boolean ret = false;
    // Tel links are passed to the dialer only when a JS bridge exists.
    if(null != jsInterface && url.startsWith("tel:")) {
      IntentUtils.dial(this.getActivity(), Uri.parse(url));
      ret = true;
    }
    return ret;
  }
  
  private boolean handleSchemeUrl(String url) {
    
    if(TextUtils.isEmpty(url)) {
      return false;
    }
    
    boolean ret = false;
    
    Uri uri = Uri.parse(url);
    
    if(null == uri) {
      return false;
    }
    
    String scheme = AppScheme.getScheme();
    
    // A URL whose scheme equals the app scheme counts as handled even when the fragment has no
    // activity, in which case nothing is launched.
    if(scheme.equals(uri.getScheme())) {
      ret = true;
      
      if(null == this.getActivity()) {
        return ret;
      }
      
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      this.startActivity(intent);
    }
    
    return ret;
  }
  
  protected final void enableDomStorage(WebView webView) {
    webView.getSettings().setDomStorageEnabled(true);
  }
  
  protected final void enableJavaScript(WebView webView) {
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
  }
  
  /**
   * Hides the page and shows the tips view; showWeb does the reverse. Both need onCreateView to
   * have run.
   */
  final void hideWeb() {
    webView.setVisibility(View.GONE);
    tipsView.showTips();
  }
  
  final void showWeb() {
    webView.setVisibility(View.VISIBLE);
    tipsView.hideTips();
  }
  
}
