// Stand-in for the Tencent QQ SDK's install check (obfuscated com.tencent.open.utils.i): the
// stand-in plays an installed QQ unless the system property stubs.qq.installed is "false".
package com.tencent.open.utils;

import android.content.Context;

public class i {
    /** isQQInstalled */
    public static boolean a(Context context) {
        return Boolean.parseBoolean(System.getProperty("stubs.qq.installed", "true"));
    }
}
