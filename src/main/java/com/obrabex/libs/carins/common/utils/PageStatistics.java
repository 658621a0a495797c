package com.obrabex.libs.carins.common.utils;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Page time reports: a page left ends its visit.
 */
public class PageStatistics {

    public static void onPagePause(Activity activity) {
        MobclickAgent.a(activity);
    }
}
