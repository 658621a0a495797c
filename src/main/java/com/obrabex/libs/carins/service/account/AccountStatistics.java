package com.obrabex.libs.carins.service.account;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Page and click reports of the account screens.
 */
public class AccountStatistics {

    public static void report(Context context, String event) {
        MobclickAgent.b(context, event);
    }
}
