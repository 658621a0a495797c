/*
 * Serializable settings for WebActivity: the URL, JavaScript and DOM storage flags, and optional
 * creators for the title fragment and the JS bridge. Package-level code sets the flags and
 * creators. A missing creator makes the matching create method return null, so callers fall back
 * to their defaults.
 */
package com.obrabex.libs.carins.service.web;

import android.app.Fragment;
import android.webkit.WebView;

import java.io.Serializable;

public class WebShowStragegy implements Serializable {
  
  private static final long serialVersionUID = 1L;

  private String _url;  
  
  boolean _isJsEnable = false;

  boolean _isDomStorageEnable = false;
  
  AbsTitleFragment.Creater _titleCreater;
  
  JsInterfaceCreater _jsInterfaceCreater;
  
  WebShowStragegy(String url) {
    this._url = url;
  }
  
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
   * Returns null when no creator is set. WebFragment then adds no JavaScript interface at all.
   */
  public BaseJsInterface createJsInterface(Fragment fragment, WebView webView) {
    if(null == _jsInterfaceCreater) {
      return null;
    }
    
    return _jsInterfaceCreater.create(fragment, webView);
  }
  
  public AbsTitleFragment createrTitleFragment() {
    if(null == _titleCreater) {
      return null;
    }
    
    return _titleCreater.create();
  }
  
}
