package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.LoginActivity;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class LoginTest {
    private StubServer server;
    private LoginActivity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
        Waits.resetLogin();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    private void requestCode(String phone) {
        ((EditText) activity.findViewById(R.id.matrixlogin_phone_edt)).setText(phone);
        activity.findViewById(R.id.matrixlogin_verify_btn).performClick();
    }

    private void submit(String code) {
        ((EditText) activity.findViewById(R.id.matrixlogin_verify_edt)).setText(code);
        activity.findViewById(R.id.matrixlogin_submit_btn).performClick();
    }

    private Button codeButton() {
        return (Button) activity.findViewById(R.id.matrixlogin_verify_btn);
    }

    @Test
    public void logsInWithTheCodeTheServerSent() {
        requestCode("13800000001");
        Waits.until(() -> !codeButton().isEnabled());
        String code = AccountRoutes.codeFor("13800000001");
        assertNotNull(code);

        submit(code);
        Waits.until(activity::isFinishing);
        LoginManager loginManager = LoginManager.getInstance(activity);
        assertTrue(loginManager.isLoggedIn());
        assertEquals("13800000001", loginManager.getUser().getPhone());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", server.last("/mobi/v2/login/phone.json").param("phone"));
    }

    @Test
    public void wrongCodeIsRefused() {
        requestCode("13800000002");
        Waits.until(() -> !codeButton().isEnabled());
        String wrong = AccountRoutes.codeFor("13800000002").equals("000000") ? "111111" : "000000";

        submit(wrong);
        Waits.until(() -> "请填写正确的验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.getInstance(activity).isLoggedIn());
        assertFalse(activity.isFinishing());
        StubServer.Request login = server.last("/mobi/v2/login/phone.json");
        assertTrue(login == null || !"13800000002".equals(login.param("phone")));
    }

    @Test
    public void secondCodeNeedsTheSlideCheck() {
        requestCode("13800000003");
        Waits.until(() -> !codeButton().isEnabled());
        String first = AccountRoutes.codeFor("13800000003");
        codeButton().setEnabled(true); // as when the countdown ends

        requestCode("13800000003");
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && AccountRoutes.holeX() >= 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seek = (SeekBar) dialog.findViewById(R.id.dialog_verify_info_seek_slice);
        Waits.until(seek::isEnabled);
        // the dialog maps progress to background x: (dialogWidth - sliceWidth) * p / 100 / scale
        float dialogWidth = 287 * activity.getResources().getDisplayMetrics().density;
        float scale = dialogWidth / AccountRoutes.backgroundWidth();
        int progress = Math.round(AccountRoutes.holeX() * scale * 100 / (dialogWidth - AccountRoutes.sliceWidth()));
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seek);
        seek.setProgress(progress);
        listener.onStopTrackingTouch(seek);

        Waits.until(() -> !dialog.isShowing() && !first.equals(AccountRoutes.codeFor("13800000003")));
        assertFalse(codeButton().isEnabled());
    }

    /** login.LoginActivity (its own form over the same verification and login). */
    @Test
    public void phoneLoginScreenReturnsOk() {
        com.elrara.apps.vtr.login.LoginActivity screen =
                Robolectric.buildActivity(com.elrara.apps.vtr.login.LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000004");
        screen.findViewById(R.id.btn_get_code).performClick();
        Waits.until(() -> !screen.findViewById(R.id.btn_get_code).isEnabled());
        ((EditText) screen.findViewById(R.id.et_yanzhengma)).setText(AccountRoutes.codeFor("13800000004"));
        screen.findViewById(R.id.btn_login).performClick();

        Waits.until(screen::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13800000004", LoginManager.getInstance(screen).getUser().getPhone());
    }
}
