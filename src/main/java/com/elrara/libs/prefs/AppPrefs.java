package com.elrara.libs.prefs;

import android.content.Context;

/**
 * The app's stored values that the libraries read, kept in the app's own store (util.AppPrefs).
 */
public class AppPrefs {
    private static final String KEY_RECORDED_VERSIONS = "recorded_versions";

    /**
     * Comma-separated version names already recorded; "" when none.
     */
    public static String getRecordedVersions(Context context) {
        return com.elrara.apps.vtr.util.AppPrefs.getInstance(context).getString(KEY_RECORDED_VERSIONS, "");
    }

    public static void recordVersion(Context context, String version) {
        String list = getRecordedVersions(context);
        if (!("," + list + ",").contains("," + version + ",")) {
            com.elrara.apps.vtr.util.AppPrefs.getInstance(context)
                    .putString(KEY_RECORDED_VERSIONS, list.length() == 0 ? version : list + "," + version);
        }
    }
}
