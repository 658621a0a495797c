/*
 * Singleton that stores the current region and other strings in the vtr_normal_data preferences
 * file; the region goes in as JSON from RegionEntity.getRegionJson and comes back through
 * parseRegionJson.
 */
package com.elrara.apps.vtr.util;

import android.content.Context;

import com.elrara.apps.vtr.region.RegionEntity;

public class RegionPrefs {
    private static RegionPrefs instance = null;
    private Context context = null;

    private RegionPrefs(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is used, reduced to the application context; later context
     * arguments are ignored.
     */
    public static RegionPrefs getInstance(Context context) {
        if (null == instance) {
            instance = new RegionPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public void saveRegion(RegionEntity region) {
        // commit writes synchronously on the calling thread, unlike the apply used by PrefsStore.
        context.getSharedPreferences("vtr_normal_data", Context.MODE_PRIVATE)
                .edit()
                .putString("current_region", RegionEntity.getRegionJson(region))
                .commit();
    }

    /**
     * 加载保存的城市
     */
    public RegionEntity loadRegion() {
        // When nothing was saved, null reaches parseRegionJson, and its handling decides the
        // result.
        String json = context.getSharedPreferences("vtr_normal_data", Context.MODE_PRIVATE)
                .getString("current_region", null);
        return RegionEntity.parseRegionJson(json);
    }



    /**
     * Shares the region's file, so the key current_region here would overwrite the saved region.
     */
    public void putString2(String key, String value) {
        context.getSharedPreferences("vtr_normal_data", Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .commit();
    }


    public String getString2(String key, String defValue) {
        return context.getSharedPreferences("vtr_normal_data", Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

}
