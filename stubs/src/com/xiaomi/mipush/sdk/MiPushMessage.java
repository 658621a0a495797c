// Stand-in for the Xiaomi push SDK's MiPushMessage (a delivered push message).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    String content;
    final Map<String, String> extra = new HashMap<String, String>();

    public String getContent() {
        return content;
    }

    /** getContent */
    public String c() {
        return content;
    }

    /** getExtra */
    public Map<String, String> i() {
        return extra;
    }

    @Override
    public String toString() {
        return "content=" + content + ", extra=" + extra;
    }
}
