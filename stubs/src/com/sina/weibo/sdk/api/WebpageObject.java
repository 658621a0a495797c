// Stand-in for the Weibo SDK's WebpageObject (web page of a Weibo post).
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public class WebpageObject implements Serializable {
    /** identify */
    public String c_3;
    /** actionUrl */
    public String a;
    /** title */
    public String d;
    /** description */
    public String e;
    /** thumbData */
    public byte[] f;
}
