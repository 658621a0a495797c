package com.elrara.apps.vtr.account;

import android.app.Activity;
import android.widget.EditText;

import com.elrara.apps.vtr.R;

import stubserver.AccountRoutes;

/** What the user does on the phone login form: ask for a code, type the one received, submit. */
final class LoginSteps {
    private LoginSteps() {
    }

    static void login(Activity loginScreen, String phone) {
        ((EditText) loginScreen.findViewById(R.id.matrixlogin_phone_edt)).setText(phone);
        loginScreen.findViewById(R.id.matrixlogin_verify_btn).performClick();
        Waits.until(() -> !loginScreen.findViewById(R.id.matrixlogin_verify_btn).isEnabled());
        ((EditText) loginScreen.findViewById(R.id.matrixlogin_verify_edt)).setText(AccountRoutes.codeFor(phone));
        loginScreen.findViewById(R.id.matrixlogin_submit_btn).performClick();
        Waits.until(loginScreen::isFinishing);
    }
}
