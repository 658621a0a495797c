// Stand-in for the Weibo SDK's IWeiboShareAPI (obfuscated com.sina.weibo.sdk.api.a.f).
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;

public interface f {
    /** registerApp */
    boolean a();

    /** handleWeiboResponse(intent, handler) */
    boolean a(Intent intent, e.a handler);

    /** sendRequest(activity, request, authInfo, token, listener) */
    boolean a(Activity activity, i request, com.sina.weibo.sdk.auth.a authInfo, String token,
            com.sina.weibo.sdk.auth.c listener);
}
