package com.elrara.libs.feature;

import android.content.Context;

import com.elrara.apps.vtr.util.AppPrefs;

/**
 * Switch of the personal center's auth entry, kept in the app's store; off until set.
 */
public class FeatureSwitch {
    private static final String KEY_ENABLED = "feature_auth_enabled";

    public static boolean isEnabled(Context context) {
        return AppPrefs.getInstance(context).getBoolean(KEY_ENABLED, false);
    }
}
