// Stand-in for the Weibo SDK's Utility (obfuscated com.sina.weibo.sdk.utils.j).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class j {
    /** generateGUID */
    public static String a() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
