package com.obrabex.libs.matrixstatistic;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells whether the device runs MIUI, from the system property MIUI sets
 * (ro.miui.ui.version.name). Read once.
 */
class MiuiDetector {

    private static final MiuiDetector instance = new MiuiDetector();

    private Boolean miui;

    static MiuiDetector getInstance() {
        return instance;
    }

    private MiuiDetector() {}

    synchronized boolean isMiui(Context context) {
        if (miui == null) {
            miui = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
        }
        return miui;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
