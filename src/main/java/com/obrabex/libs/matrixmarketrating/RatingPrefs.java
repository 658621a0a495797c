/*
 * Wraps one private SharedPreferences file for the rating counter and shown flag. The file is
 * opened once with the application context, and writes use apply, so they return before the data
 * reaches disk.
 */
package com.obrabex.libs.matrixmarketrating;

import android.content.Context;
import android.content.SharedPreferences;

class RatingPrefs {
    private static RatingPrefs instance;
    /**
     * Static, and assigned in the private constructor, which runs only on the first getInstance
     * call.
     */
    private static SharedPreferences preferences;

    static synchronized RatingPrefs getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to the first caller's
            // Activity.
            instance = new RatingPrefs(context.getApplicationContext());
        }
        return instance;
    }

    private RatingPrefs(Context context) {
        preferences = context.getSharedPreferences(
                "dt_app_data", Context.MODE_PRIVATE);
    }

    void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    int getInt(String key, int defVal) {
        return preferences.getInt(key, defVal);
    }

    boolean getBoolean(String key, boolean defVal) {
        return preferences.getBoolean(key, defVal);
    }
}
