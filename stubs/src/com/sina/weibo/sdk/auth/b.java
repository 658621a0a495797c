// Stand-in for the Weibo SDK's Oauth2AccessToken (obfuscated com.sina.weibo.sdk.auth.b), read from
// the values of a sign-in answer: uid, access_token, refresh_token, expires_in (seconds), phone_num.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class b {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;
    private String phoneNum = "";

    /** parseAccessToken(bundle) */
    public static b a(Bundle values) {
        b token = new b();
        // A null bundle gives an empty token in this stub, unlike the Weibo SDK, which returns
        // null.
        if (values != null) {
            token.uid = values.getString("uid", "");
            token.token = values.getString("access_token", "");
            token.refreshToken = values.getString("refresh_token", "");
            token.phoneNum = values.getString("phone_num", "");
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
                try {
                    token.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
                } catch (NumberFormatException e) {
                    token.expiresTime = 0;
                }
            }
        }
        return token;
    }

    /** isSessionValid */
    public boolean a() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    /** getUid */
    public String b() {
        return uid;
    }

    /** getToken */
    public String c() {
        return token;
    }

    /** getRefreshToken */
    public String d() {
        return refreshToken;
    }

    /** getExpiresTime */
    public long e() {
        return expiresTime;
    }

    /** getPhoneNum */
    public String f() {
        return phoneNum;
    }
}
