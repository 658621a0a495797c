package com.obrabex.libs.matrixpush;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells whether the device runs MIUI, from the system property MIUI sets
 * (ro.miui.ui.version.name). Read once.
 */
class MiuiChecker {

    private static final MiuiChecker instance = new MiuiChecker();

    private Boolean miui;

    static MiuiChecker getInstance() {
        return instance;
    }

    private MiuiChecker() {}

    synchronized boolean isMiui() {
        if (miui == null) {
            miui = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
        }
        return miui;
    }

    static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
