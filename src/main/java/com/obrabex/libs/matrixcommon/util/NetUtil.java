package com.obrabex.libs.matrixcommon.util;

import android.content.Context;

/**
 * Network check under the name some callers use; see NetworkUtil.
 */
public class NetUtil {

    public static boolean isConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
