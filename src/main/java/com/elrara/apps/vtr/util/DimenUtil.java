/*
 * Converts dp to whole screen pixels using the display density of the given context.
 */
package com.elrara.apps.vtr.util;

import android.content.Context;

/**
 * dp to pixels, rounded (as TableScreenDialog.dpToPx).
 */
public class DimenUtil {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
