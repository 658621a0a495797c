/*
 * Exposes Vehicle_Navigate to JavaScript in a WebView. Bridge calls arrive off the UI thread, so
 * the work is posted to the host fragment's activity UI thread as a NavigateRunnable.
 */
package com.obrabex.libs.carins.module.carInsurance;

import android.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obrabex.libs.carins.service.web.BaseJsInterface;

public class PayJavaScriptInterface extends BaseJsInterface {
	
    PayJavaScriptInterface(Fragment fragment, WebView webView) {
        super(fragment, webView);
    }

    @JavascriptInterface
    public void Vehicle_Navigate(String url, int animGoal) {
    	fragment.getActivity().runOnUiThread(new NavigateRunnable(this, url, animGoal));
    }

}
