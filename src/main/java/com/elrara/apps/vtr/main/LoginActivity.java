/*
 * The login screen, built on the base login activity; it supplies the app id, the agreement link
 * and the screen's look hooks.
 */
package com.elrara.apps.vtr.main;

import android.app.Activity;
import android.content.Intent;

import com.elrara.apps.vtr.browser.BrowserActivity;
import com.elrara.apps.vtr.config.ServerConfig;
import com.obrabex.libs.matrixlogin.MatrixLoginActivity;

/**
 * The app's phone login screen (matrixlogin's form with the app's id and agreement page).
 */
public class LoginActivity extends MatrixLoginActivity {

    /**
     * Starts over the calling activity with no intent flags.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getSubmitBackground() {
        return 0;
    }

    @Override
    protected void onProtocolClicked() {
        // Opens the agreement page, under the configured server base URL, in the in-app browser
        // with the title given.
        BrowserActivity.start(this, "用户协议", ServerConfig.baseUrl + "/agreement.html");
    }

    @Override
    protected int getPhoneIconRes() {
        return 0;
    }

    @Override
    protected int getVerifyIconRes() {
        return 0;
    }

    @Override
    protected String getAppId() {
        // The fixed app id that the base screen reads.
        return "1001";
    }
}
