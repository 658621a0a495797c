// Stand-in for the Weibo SDK's BaseResponse (obfuscated com.sina.weibo.sdk.api.a.c).
package com.sina.weibo.sdk.api.a;

public class c {
    /** errCode: 0 ok, 1 cancel, 2 failed */
    public int b;
    /** transaction */
    public String a;
}
