package com.obrabex.libs.carins.service.init;

import android.content.Context;

import com.obrabex.libs.insuranceAccount.AccountApi;
import com.umeng.analytics.MobclickAgent;

/**
 * Set-up the module's screens run first, and the page reports they send.
 */
public class AppInitHelper {

    /** The account view the module reads (login state, auth) needs the application context. */
    public static void init(Context context) {
        AccountApi.init(context);
    }

    public static void report(Context context, String event) {
        MobclickAgent.b(context, event);
    }
}
