// Stand-in for the Weibo SDK's SendMultiMessageToWeiboRequest (obfuscated com.sina.weibo.sdk.api.a.i).
package com.sina.weibo.sdk.api.a;

import com.sina.weibo.sdk.api.b;

public class i {
    /** transaction */
    public String a;
    /** multiMessage */
    public b c;
}
