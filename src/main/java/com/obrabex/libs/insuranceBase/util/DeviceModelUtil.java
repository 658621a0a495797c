package com.obrabex.libs.insuranceBase.util;

import android.content.Context;
import android.os.Build;

import com.obrabex.libs.matrixcommon.util.ScreenUtil;

/**
 * Phone model, system version and screen width sent with requests.
 */
public class DeviceModelUtil {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }
}
