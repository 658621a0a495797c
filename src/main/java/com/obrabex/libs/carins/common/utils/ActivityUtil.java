/*
 * Hides the soft keyboard for the activity through the insurance libraries' KeyboardUtil.
 */
package com.obrabex.libs.carins.common.utils;

import android.app.Activity;

import com.obrabex.libs.insuranceBase.util.KeyboardUtil;

public class ActivityUtil {

    public static void hideSoftInput(Activity activity) {
        KeyboardUtil.hideKeyboard(activity);
    }
}
