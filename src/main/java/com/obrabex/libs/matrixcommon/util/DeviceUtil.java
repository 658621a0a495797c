/*
 * Builds a one-line device summary from the id that getUniqueId returns, the phone model, the SDK
 * level and the screen size in pixels, shaped like deviceId=..., model=..., sdk=..., screen=WxH.
 */
package com.obrabex.libs.matrixcommon.util;

import android.content.Context;
import android.os.Build;

import com.obrabex.libs.insuranceBase.util.DeviceIdUtil;

/**
 * Device id (kept by DeviceIdUtil) and a short device description.
 */
public class DeviceUtil extends DeviceIdUtil {

    public static String getDeviceId(Context context) {
        return getUniqueId(context);
    }

    public static String getDeviceInfo(Context context) {
        return "deviceId=" + getDeviceId(context) + ", model=" + Build.MODEL
                + ", sdk=" + Build.VERSION.SDK_INT + ", screen=" + ScreenUtil.getScreenWidth(context)
                + "x" + ScreenUtil.getScreenHeight(context);
    }
}
