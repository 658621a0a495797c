/*
 * Process-wide singleton that forwards string and boolean reads and writes to a PrefsStore backed
 * by the dt_app_data preferences file.
 */
package com.elrara.apps.vtr.util;

import android.content.Context;

public class AppPrefs {
    private PrefsStore prefs;

    private AppPrefs(Context context) {
        prefs = new PrefsStore(context, "dt_app_data");
    }

    private static AppPrefs instance;
    public synchronized static AppPrefs getInstance(Context context) {
        if(null == instance) {
            // Only the first call's context is used, reduced to the application context so no
            // activity is held; later context arguments are ignored.
            instance = new AppPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        prefs.putString(key, value);
    }
    public void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    public String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(key, defVal);
    }
}
