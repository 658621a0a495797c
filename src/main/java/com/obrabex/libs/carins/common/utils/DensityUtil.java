package com.obrabex.libs.carins.common.utils;

import android.content.Context;

/**
 * dp to pixels, on the insurance libraries' DensityUtil.
 */
public class DensityUtil extends com.obrabex.libs.insuranceBase.util.DensityUtil {

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
