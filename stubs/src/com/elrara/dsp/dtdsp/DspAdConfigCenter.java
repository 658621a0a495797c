// Stand-in for the com.elrara.dsp ad SDK's DspAdConfigCenter: keeps the set-up values; no ads are served.
package com.elrara.dsp.dtdsp;

import android.content.Context;

public class DspAdConfigCenter {
    private static String dtAppId, dtAppKey, gdtAppId;
    private static String gdtPosId1, gdtPosId2;
    private static boolean initialized, testEnv, debug;

    public static void setupDt(String appId, String appKey) {
        dtAppId = appId;
        dtAppKey = appKey;
    }

    public static void setupGdt(String appId, String posId1, String posId2) {
        gdtAppId = appId;
        gdtPosId1 = posId1;
        gdtPosId2 = posId2;
    }

    public static void init(Context context, boolean isTestEnv, boolean isDebug) {
        testEnv = isTestEnv;
        debug = isDebug;
        initialized = true;
    }
}
