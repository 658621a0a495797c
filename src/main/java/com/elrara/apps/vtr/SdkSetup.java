package com.elrara.apps.vtr;

import android.content.Context;

/**
 * Set-up that VTRApplication runs in every process, before the main-process modules. The code names
 * no SDK for it, so it only keeps the application context.
 */
public class SdkSetup {
    private static SdkSetup instance;
    private Context context;

    public static synchronized SdkSetup getInstance() {
        if (instance == null) {
            instance = new SdkSetup();
        }
        return instance;
    }

    public void init(Context context, Object options) {
        this.context = context.getApplicationContext();
    }
}
