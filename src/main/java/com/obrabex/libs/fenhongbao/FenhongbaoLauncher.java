/*
 * Public entry point for opening the page: it ignores a null activity or an empty credential, and
 * otherwise starts FenhongbaoActivity with the credential.
 */
package com.obrabex.libs.fenhongbao;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 分红宝
 */

public class FenhongbaoLauncher {


    /**
     * 启动分红宝
     *
     * @param activity  启动Activity
     * @param loginCert 登录凭证
     */
    public static void launch(Activity activity, String loginCert) {
        if (null == activity || TextUtils.isEmpty(loginCert)) {
            return;
        }
        FenhongbaoActivity.start(activity, loginCert);
    }

}
