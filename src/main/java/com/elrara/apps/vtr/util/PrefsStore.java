/*
 * Wraps one private SharedPreferences file named by tableName, offering string and boolean get and
 * put.
 */
package com.elrara.apps.vtr.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private SharedPreferences preferences;


    public PrefsStore(Context context, String tableName) {
        this.preferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return preferences.getBoolean(key, defVal);
    }
}
