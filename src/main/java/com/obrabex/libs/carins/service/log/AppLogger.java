package com.obrabex.libs.carins.service.log;

import com.obrabex.libs.insuranceBase.util.LogHelper;

/**
 * The module's log: the insurance libraries' LogHelper (written only in debug mode).
 */
public class AppLogger {
    public static void init() {
        // LogHelper reads the host's debug flag itself: nothing to set up
    }

    public static void log(String tag, String message) {
        LogHelper.log(tag, message);
    }
}
