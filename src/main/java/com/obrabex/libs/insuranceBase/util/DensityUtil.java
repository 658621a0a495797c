/*
 * Converts dp to pixels by scaling with display density and adding 0.5 before truncating; 11 dp at
 * density 1.5 gives 16.5 + 0.5 = 17.
 */
package com.obrabex.libs.insuranceBase.util;

import android.content.Context;

import com.obrabex.libs.matrixcommon.util.ScreenUtil;

/**
 * dp to pixels, rounded.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * ScreenUtil.getDensity(context) + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
