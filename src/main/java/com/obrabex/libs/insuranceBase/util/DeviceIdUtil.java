/*
 * Gives a per-install identifier cached in private shared preferences under "unique_id". The first
 * call stores the telephony device ID, or a random UUID when that is null or empty, and every
 * later call returns the stored value.
 */
package com.obrabex.libs.insuranceBase.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceIdUtil {
    private static final String TAG = DeviceIdUtil.class.getName();
    
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
    
    public static String generateUuid() {
        // Removing the dashes turns the 36-character UUID text into 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
    
    public static String getUniqueId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String deviceId = pref.getString("unique_id", "");
        if (!deviceId.equals("")) {
            return deviceId;
        }
        String newDeviceId = getImei(context);
        if (null == newDeviceId || "".equals(newDeviceId)) {
            newDeviceId = generateUuid();
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("unique_id", newDeviceId);
        // commit writes synchronously, so the value is saved before it is returned.
        editor.commit();
        return newDeviceId;
    }
}
