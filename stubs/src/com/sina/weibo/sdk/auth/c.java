// Stand-in for the Weibo SDK's WeiboAuthListener (obfuscated com.sina.weibo.sdk.auth.c).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {
    /** onComplete(values) */
    void a(Bundle values);

    /** onWeiboException */
    void a(WeiboException e);

    /** onCancel */
    void a();
}
