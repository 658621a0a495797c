// Stand-in for the Weibo SDK's TextObject (text of a Weibo post).
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public class TextObject implements Serializable {
    /** text */
    public String g;
}
