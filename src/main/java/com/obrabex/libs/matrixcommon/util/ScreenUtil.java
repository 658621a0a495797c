/*
 * Reads the context's current display metrics anew on every call, with nothing cached; width and
 * height are in pixels, and density is the dp-to-pixel factor that DensityUtil multiplies by.
 */
package com.obrabex.libs.matrixcommon.util;

import android.content.Context;

/**
 * Screen size and density from the context's display metrics.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
