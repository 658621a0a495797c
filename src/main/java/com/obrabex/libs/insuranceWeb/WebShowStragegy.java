/*
 * Describes how a web page is shown: its URL, whether JavaScript and DOM storage are on, and
 * optional factories for the JavaScript bridge and title bar. Instances come only from Builder.
 * The class is Serializable so it can travel in an intent extra and in a fragment's saved state,
 * and the factories are called only when the fragment builds its views.
 */
package com.obrabex.libs.insuranceWeb;

import android.webkit.WebView;

import java.io.Serializable;

public class WebShowStragegy implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Extends Serializable so a creator can be stored inside the strategy when the strategy is
     * serialized.
     */
    public interface JsInterfaceCreater extends Serializable{
        BaseJsInterface create(WebFragment fragment, WebView webView);
    }
    
    private WebShowStragegy(String url) {
        _url = url;
    }
    
    private String                  
                                _url;
    private boolean             
                                _isJsEnable                 = false;
    private boolean
                                _isDomStorageEnable         = false;
    private JsInterfaceCreater
                                _jsInterfaceCreater;
    private AbsTitleFragment.Creater
                                _titleCreater;

    public String getUrl() {
        return _url;
    }
    
    public boolean isJsEnable() {
        return _isJsEnable;
    }
    
    public boolean isDomStorageEnable() {
        return _isDomStorageEnable;
    }
    
    /**
     * Returns null when no creator was set, which leaves the fragment without a bridge.
     */
    public BaseJsInterface createJsInterface(WebFragment fragment, WebView webView) {
        return null == _jsInterfaceCreater ? null : _jsInterfaceCreater.create(fragment, webView);
    }
    
    /**
     * Returns null when no title creator was set; InnerWebFragment then uses the default title
     * bar.
     */
    public AbsTitleFragment createrTitleFragment() {
        return null == _titleCreater ? null : _titleCreater.create();
    }
    
    public static class Builder {
        private String      
                                url;
        private boolean     
                                jsEnable                = false;
        /**
         * DOM storage defaults on and JavaScript off here, while the strategy's own fields default
         * both off; build copies every builder value, so the builder defaults win.
         */
        private boolean
                                domStorageEnable        = true;
        private JsInterfaceCreater
                                jsInterfaceCreater;
        private AbsTitleFragment.Creater
                                titleCreater;
        
        public Builder(String url) {
            this.url = url;
        }
        public Builder setJsInterfaceCreater(JsInterfaceCreater jsInterfaceCreater) {
            this.jsInterfaceCreater = jsInterfaceCreater;
            return this;
        }
        public Builder setJsEnable(boolean enable) {
            this.jsEnable = enable;
            return this;
        }
        public Builder setDomStorageEnable(boolean enable) {
            this.domStorageEnable = enable;
            return this;
        }
        public Builder setTitleCreater(AbsTitleFragment.Creater titleCreater) {
            this.titleCreater = titleCreater;
            return this;
        }
        public WebShowStragegy build() {
            WebShowStragegy rs = new WebShowStragegy(url);
            rs._isDomStorageEnable = domStorageEnable;
            rs._isJsEnable = jsEnable;
            rs._jsInterfaceCreater = jsInterfaceCreater;
            rs._titleCreater = titleCreater;
            return rs;
        }
    }
}
