package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.LoginActivity;
import com.obrabex.libs.matrixlogin.LoginManager;

import stubserver.AccountRoutes;

/** Starting the app with no one logged in, and what the user does on the phone login form. */
final class AccountSteps {
    private AccountSteps() {
    }

    /** The main screen of a fresh start (LoginManager's user and ToastUtil's last toast are statics kept across tests). */
    static Activity start() throws Exception {
        java.lang.reflect.Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        java.lang.reflect.Field toast = com.obrabex.libs.matrixcommon.ToastUtil.class.getDeclaredField("lastToastMessage");
        toast.setAccessible(true);
        toast.set(null, "");
        return TestApp.start();
    }

    /** vtr://login from the main screen: the login screen it opens. */
    static LoginActivity openLogin(Activity main) throws Exception {
        DeepLinkRouter.openUrl(main, "vtr://login");
        Activity login = TestApp.next(main);
        assertEquals(LoginActivity.class, login.getClass());
        return (LoginActivity) login;
    }

    /** Asks for a code, types the one the server sent, submits; the screen closes. */
    static void login(Activity loginScreen, String phone) throws InterruptedException {
        ((EditText) loginScreen.findViewById(R.id.matrixlogin_phone_edt)).setText(phone);
        loginScreen.findViewById(R.id.matrixlogin_verify_btn).performClick();
        assertTrue(TestApp.await(() -> !loginScreen.findViewById(R.id.matrixlogin_verify_btn).isEnabled()));
        ((EditText) loginScreen.findViewById(R.id.matrixlogin_verify_edt)).setText(AccountRoutes.codeFor(phone));
        loginScreen.findViewById(R.id.matrixlogin_submit_btn).performClick();
        assertTrue(TestApp.await(loginScreen::isFinishing));
    }
}
