package com.obrabex.libs.common.util;

import com.obrabex.libs.insuranceBase.util.LogHelper;

/**
 * Debug log under the name some callers use; see LogHelper.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        LogHelper.log(tag, msg);
    }
}
