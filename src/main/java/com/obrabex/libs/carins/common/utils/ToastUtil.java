/*
 * Adds a resource-id entry point and named aliases over the base ToastUtil.
 */
package com.obrabex.libs.carins.common.utils;

import android.content.Context;

/**
 * Toasts of the module, on the insurance libraries' ToastUtil.
 */
public class ToastUtil extends com.obrabex.libs.insuranceBase.util.ToastUtil {

    /**
     * Looks up the string for the resource id and passes it to the String overload.
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /**
     * Both showRes and showText only hand the call on to a show overload.
     */
    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }
}
