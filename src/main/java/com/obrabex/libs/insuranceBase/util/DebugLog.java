/*
 * Debug-only logging that writes to the Android log under tags prefixed "INSURANCE_", checking the
 * host configuration's debug flag on every call, so nothing is written when it is off.
 */
package com.obrabex.libs.insuranceBase.util;

import android.util.Log;

import com.obrabex.libs.insuranceBase.config.ConfigRegistry;

@Deprecated
public class DebugLog {
    
    public static void d(String tag, String msg) {
    	if (!isDebug()) {   		
    		return;
    	}
    	if (null == msg) {
    		msg = "null";
    	}
        Log.d("INSURANCE_" + tag, msg);
    }
    
    public static void logException(Exception e) {
    	if (!isDebug()) {
    		return;
    	}
    	if (null == e) {
    		return;
    	}
    	String tag = "Exception";
        Log.e("INSURANCE_" + tag, e.toString());
        // The full stack trace goes to standard error as well as the one-line error entry.
        e.printStackTrace();
    }
    
    public static boolean isDebug() {
        return ConfigRegistry.getHostConfig().isDebug();
    }
}
