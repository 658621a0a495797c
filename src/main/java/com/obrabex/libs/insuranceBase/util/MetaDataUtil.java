/*
 * Reads facts about the running app from the package manager: a channel string from the
 * application meta-data and the version name from the package info. Failed lookups give defaults
 * rather than exceptions.
 */
package com.obrabex.libs.insuranceBase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {
	public static final String getChannel(Context context) {
        Object channel = getMetaData(context, "UMENG_CHANNEL");
        // A null context, missing meta-data bundle, absent key or failed lookup all end here as an
        // empty string; any other value, such as a number, becomes text through String.valueOf.
        if (null == channel) {
            return "";
        }
		return String.valueOf(channel);
	}
	
    public static final String getVersionName(Context context) {
        // Returned when the package lookup throws, including for a null context.
        String versionName = "0.0.0";
        try {
        	PackageInfo packageInfo = getPackageInfo(context);
        	versionName = packageInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionName;
    }
    
    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
    	PackageManager packageManager = context.getPackageManager();
        return packageManager.getPackageInfo(context.getPackageName(), 0);
    }
    
	private static final Object getMetaData(Context context, String key) {
		if (null == context || null == key) {
			return null;
		}

		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		if (null == ai) {
			return null;
		}

		Bundle metaData = ai.metaData;
		if (null == metaData) {
			return null;
		}

		// Bundle.get returns the raw stored object, so a numeric meta-data value comes back as a
		// number, not a string.
		return metaData.get(key);
	}
}
