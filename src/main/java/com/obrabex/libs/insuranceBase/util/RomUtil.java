/*
 * Answers two device questions. The first is whether a MIUI version property is set, read once by
 * reflection on android.os.SystemProperties and cached in the singleton. The second is whether the
 * running app is built debuggable.
 */
package com.obrabex.libs.insuranceBase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * MIUI check (system property ro.miui.ui.version.name) and the app's debuggable flag.
 */
public class RomUtil {
    private static final RomUtil instance = new RomUtil();
    private Boolean miui;

    public static RomUtil getInstance() {
        return instance;
    }

    public boolean isMiui(Context context) {
        // The property is looked up on the first call only; later calls return the cached Boolean
        // and ignore the context.
        if (miui == null) {
            miui = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
        }
        return miui;
    }

    public boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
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
