/*
 * Hosts a WebFragment configured by a WebShowStragegy read from the launching intent. The activity
 * finishes right away when no strategy is given. The back key first steps back through the web
 * history. The nested fragment keeps the strategy in its saved state so that its URL, JavaScript
 * settings, title bar and JS bridge can be rebuilt after recreation.
 */
package com.obrabex.libs.carins.service.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obrabex.libs.carins.common.BaseActivity;

public class WebActivity extends BaseActivity {
  
  private InnerWebFragment webFragment;
  
  public WebShowStragegy strategy;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    
    super.onCreate(savedInstanceState);
    
    setContentView(new FrameLayout(this));
    
    // Without a strategy there is no URL to show, so the activity closes before any fragment is
    // attached.
    if(!readStrategy()) {
      finish();
      return;
    }
    
    attachFragment();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed only when the page had history to go back to. Otherwise the normal handling
    // closes the activity.
    if (keyCode == KeyEvent.KEYCODE_BACK && webFragment.goBack()) {
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }
  
  private boolean readStrategy() {
    
    Intent intent = getIntent();
    
    strategy = (WebShowStragegy)intent.getSerializableExtra("web_show_stragegy");
    
    return (null != strategy);
  }
  
  private void attachFragment() {
    // After recreation the FragmentManager has already restored the tagged fragment, so adding a
    // new one would stack a second web view.
    webFragment = (InnerWebFragment)getFragmentManager().findFragmentByTag("web_fragment");
    
    if (null == webFragment) {
      webFragment = new InnerWebFragment(strategy);
    } else {
      return;
    }
    
    getFragmentManager().beginTransaction().add(android.R.id.content, webFragment, "web_fragment")
      .commit();
  }
  
  public static class InnerWebFragment extends WebFragment {
    
    private WebShowStragegy strategy;
    
    /**
     * The framework uses this constructor when it re-instantiates the fragment. The strategy then
     * comes from the saved state in onCreate.
     */
    public InnerWebFragment() {
      
    }
    
    public InnerWebFragment(WebShowStragegy strategy) {
      super(strategy.getUrl());
      this.strategy = strategy;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      // The strategy is restored before super.onCreate, so it is in place before the base class
      // reads its own state and later calls the create and configure hooks from onCreateView.
      if(null != savedInstanceState) {
        strategy = (WebShowStragegy)savedInstanceState.getSerializable("web_show_stragegy");
      }
      super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
      outState.putSerializable("web_show_stragegy", strategy);
      super.onSaveInstanceState(outState);
    }

    @Override
    protected BaseJsInterface createJsInterface(WebView webView) {
      return strategy.createJsInterface(this, webView);
    }

    /**
     * Falls back to the base DefaultTitleFragment when the strategy supplies no title fragment.
     */
    @Override
    protected AbsTitleFragment createTitleFragment() {
      AbsTitleFragment titleFragment = strategy.createrTitleFragment();
      if (null == titleFragment) {
        titleFragment = super.createTitleFragment();
      }
      return titleFragment;
    }
    
    @Override
    protected void configureWebView(WebView webView) {
      super.configureWebView(webView);
      if(strategy.isDomStorageEnable()) {
        enableDomStorage(webView);
      }
      
      if(strategy.isJsEnable()) {
        enableJavaScript(webView);
      }
    }
    
  }


}
