package com.obrabex.libs.matrixpulluserback;

public final class R {

    public static final class raw {
        public static final int matrixpulluserback_msg_notify = 0x7f050000;
    }
}
