/*
 * Converts dp to whole pixels by delegating to DimenUtil.dpToPx.
 */
package com.elrara.apps.vtr.util;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return DimenUtil.dpToPx(context, dp);
    }
}
