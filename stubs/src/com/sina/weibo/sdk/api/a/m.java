// Stand-in for the Weibo SDK's WeiboShareSDK (obfuscated com.sina.weibo.sdk.api.a.m).
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class m {
    /** createWeiboAPI(context, appKey) */
    public static f a(Context context, String appKey) {
        return new WeiboShareApi(appKey);
    }
}
