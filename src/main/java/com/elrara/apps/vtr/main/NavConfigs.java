package com.elrara.apps.vtr.main;

import android.content.Context;

import com.elrara.apps.vtr.util.AppPrefs;

/**
 * Values kept for the app's navigation entries.
 */
public class NavConfigs {

    /**
     * The newest article id the article list has shown, kept in the app's prefs.
     */
    public static class LastArticleStore {
        private static final String KEY_LAST_ARTICLE_ID = "last_article_id";

        public static void saveLastArticleId(Context context, String id) {
            AppPrefs.getInstance(context).putString(KEY_LAST_ARTICLE_ID, id);
        }
    }
}
