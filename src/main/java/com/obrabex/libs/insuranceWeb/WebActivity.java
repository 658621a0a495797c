/*
 * Hosts a web page described by a WebShowStragegy passed in the launching intent. onCreate reads
 * the strategy and finishes at once if it is absent. Otherwise it adds an InnerWebFragment that
 * takes its URL, title bar, JavaScript bridge and WebView settings from that strategy. The
 * fragment keeps the strategy in its own saved state, so a recreated fragment rebuilds the same
 * page. The back key is routed into the page's history first.
 */
package com.obrabex.libs.insuranceWeb;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebActivity extends Activity {
    private InnerWebFragment    webFragment;
    public  WebShowStragegy     showStrategy;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        
        if(!loadStrategy()) {
            finish();
            return;
        }
        
        attachWebFragment();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the page's history; only when there is none does the
            // default handling close the activity.
            if(webFragment.goBackIfPossible()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private boolean loadStrategy() {
        // The key must match the one WebLauncher.start writes; without it the activity finishes
        // immediately.
        showStrategy = (WebShowStragegy)getIntent().getSerializableExtra("web_show_stragegy");
        if(null == showStrategy) {
            return false;
        }
        return true;
    }
    
    private void attachWebFragment() {
        // After recreation the fragment manager has already restored the fragment under this tag,
        // so a second one is not added.
        webFragment = (InnerWebFragment)getFragmentManager().findFragmentByTag("web_fragment");
        if(null != webFragment){
             return;
        }
        webFragment = new InnerWebFragment(showStrategy);
        getFragmentManager().beginTransaction().add(android.R.id.content, webFragment, 
                "web_fragment").commit();
    }
    
    public static class InnerWebFragment extends WebFragment {
    
        private WebShowStragegy strategy;
        
        /**
         * Used by the system when it recreates the fragment; strategy is then filled from the
         * saved state in onCreate.
         */
        public InnerWebFragment() {};
        public InnerWebFragment(WebShowStragegy strategy) {
            super(strategy.getUrl());
            this.strategy = strategy;
        }
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Restored before super.onCreate because the view setup that follows needs the
            // strategy for the bridge, the title bar and the WebView settings.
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
        
        @Override
        protected AbsTitleFragment createTitleFragment() {
            // A null result from the strategy falls back to the default title bar.
            AbsTitleFragment fragment = strategy.createrTitleFragment();
            return fragment == null ? super.createTitleFragment() : fragment;
        }
        
        @Override
        protected void configureWebView(WebView web) {
            super.configureWebView(web);
            if(strategy.isDomStorageEnable()) {
                enableDomStorage(web);
            }
            if(strategy.isJsEnable()) {
                enableJavaScript(web);
            }
        }
        
    }
    
}
