package com.obrabex.libs.matrixcommon.util;

import android.app.Activity;
import android.content.Context;

import com.obrabex.libs.insuranceBase.util.KeyboardUtil;
import com.obrabex.libs.insuranceBase.util.MetaDataUtil;

/**
 * Channel and version from the manifest (MetaDataUtil); also hides the soft keyboard.
 */
public class ChannelUtil extends MetaDataUtil {

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static void hideSoftKeyboard(Activity activity) {
        KeyboardUtil.hideKeyboard(activity);
    }

    // called when a screen pauses or a picker opens: the keyboard goes away
    public static void recordPause(Activity activity) {
        KeyboardUtil.hideKeyboard(activity);
    }
}
