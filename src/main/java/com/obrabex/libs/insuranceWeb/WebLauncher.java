/*
 * Starts WebActivity with a WebShowStragegy in its intent, either one supplied by the caller or
 * one built from a plain URL.
 */
package com.obrabex.libs.insuranceWeb;

import android.app.Activity;
import android.content.Intent;

public class WebLauncher {

    public static final void start(Activity activity, WebShowStragegy strategy) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("web_show_stragegy", strategy);
        activity.startActivity(intent);
    }

    /**
     * A page with the default title bar and JavaScript on.
     */
    public static final void open(Activity activity, String url) {
        // The builder's defaults also leave DOM storage on and add no bridge or custom title bar.
        start(activity, new WebShowStragegy.Builder(url).setJsEnable(true).build());
    }
}
