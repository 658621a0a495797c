// Stand-in for the Xiaomi push SDK's MiPushCommandMessage (the result of a command such as "register").
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {
    String command;
    long resultCode;
    String reason;

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    /** getCommand */
    public String a() {
        return command;
    }

    /** getResultCode */
    public long c() {
        return resultCode;
    }
}
