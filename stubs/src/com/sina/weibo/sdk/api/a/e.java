// Stand-in for the Weibo SDK's IWeiboHandler (obfuscated com.sina.weibo.sdk.api.a.e).
package com.sina.weibo.sdk.api.a;

public interface e {
    /** IWeiboHandler.Response */
    interface a {
        /** onResponse */
        void a(c baseResponse);
    }
}
