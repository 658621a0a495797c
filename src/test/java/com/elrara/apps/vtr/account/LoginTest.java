/*
 * Exercises phone and SMS-code login against the test server, reading the code that was sent
 * through AccountRoutes.codeFor rather than from the screen. requestCode types a number and taps
 * the code button. codeSent treats a disabled code button as proof that the send went through, so
 * tests that ask again first re-enable the button by hand. Server-side checks use server.last for
 * the phone login path, which can return null when no such request was made. The last test opens
 * the other LoginActivity, from the login package, through its own launch().
 */
package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.SeekBar;

import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.LoginActivity;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountRoutes;
import stubserver.StubServer;

/** vtr://login from the main screen, phone + SMS code against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Test server for all tests here; the requests it received are read back by path.
     */
    private StubServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        main = AccountSteps.start();
    }

    private static void requestCode(Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.matrixlogin_phone_edt)).setText(phone);
        screen.findViewById(R.id.matrixlogin_verify_btn).performClick();
    }

    private static boolean codeSent(Activity screen) {
        return !screen.findViewById(R.id.matrixlogin_verify_btn).isEnabled();
    }

    @Test
    public void loginLinkLogsInWithTheCodeTheServerSent() throws Exception {
        LoginActivity login = AccountSteps.openLogin(main);
        AccountSteps.login(login, "13800000001");

        LoginManager loginManager = LoginManager.getInstance(main);
        assertTrue(loginManager.isLoggedIn());
        assertEquals("13800000001", loginManager.getUser().getPhone());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The server got the typed number as its phone parameter.
        assertEquals("13800000001", server.last("/mobi/v2/login/phone.json").param("phone"));
        // logged in, the link opens nothing
        DeepLinkRouter.openUrl(main, "vtr://login");
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        LoginActivity login = AccountSteps.openLogin(main);
        requestCode(login, "13800000002");
        assertTrue(TestApp.await(() -> codeSent(login)));
        // Picks a code that surely differs from the one sent: if that one is 000000 the wrong code
        // is 111111, otherwise it is 000000.
        String wrong = AccountRoutes.codeFor("13800000002").equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.matrixlogin_verify_edt)).setText(wrong);
        login.findViewById(R.id.matrixlogin_submit_btn).performClick();

        assertTrue(TestApp.await(() -> "请填写正确的验证码".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(LoginManager.getInstance(login).isLoggedIn());
        assertFalse(login.isFinishing());
        StubServer.Request phoneLogin = server.last("/mobi/v2/login/phone.json");
        // No phone login request carried this number, so the wrong code was refused without one
        // reaching the server.
        assertTrue(phoneLogin == null || !"13800000002".equals(phoneLogin.param("phone")));
    }

    @Test
    public void secondCodeNeedsTheSlideCheck() throws Exception {
        LoginActivity login = AccountSteps.openLogin(main);
        requestCode(login, "13800000003");
        assertTrue(TestApp.await(() -> codeSent(login)));
        String first = AccountRoutes.codeFor("13800000003");
        login.findViewById(R.id.matrixlogin_verify_btn).setEnabled(true); // as when the countdown ends

        requestCode(login, "13800000003");
        // The second request for the same phone shows the slide check dialog. The wait also needs
        // holeX() to be zero or more before the hole position is used below.
        assertTrue(TestApp.await(() -> ShadowDialog.getLatestDialog() != null && AccountRoutes.holeX() >= 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seek = (SeekBar) dialog.findViewById(R.id.dialog_verify_info_seek_slice);
        // Waits until the seek bar accepts input before the drag is replayed.
        assertTrue(TestApp.await(seek::isEnabled));
        // the dialog maps progress to background x: (dialogWidth - sliceWidth * scale) * p / 100 / scale
        float dialogWidth = 287 * login.getResources().getDisplayMetrics().density;
        float scale = dialogWidth / AccountRoutes.backgroundWidth();
        // Inverts the mapping above. With density 1, a background width of 574, a slice width of
        // 100 and holeX 200: scale is 0.5, and progress is round(200 × 0.5 × 100 / (287 − 50)) =
        // round(42.19) = 42.
        int progress = Math.round(AccountRoutes.holeX() * scale * 100 / (dialogWidth - AccountRoutes.sliceWidth() * scale));
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        // setProgress alone does not call the tracking callbacks, so the start and end of the drag
        // are sent by hand around it.
        listener.onStartTrackingTouch(seek);
        seek.setProgress(progress);
        listener.onStopTrackingTouch(seek);

        // A passed check closes the dialog, and the server issues a new code, so codeFor no longer
        // returns the first one.
        assertTrue(TestApp.await(() -> !dialog.isShowing() && !first.equals(AccountRoutes.codeFor("13800000003"))));
        assertFalse(login.findViewById(R.id.matrixlogin_verify_btn).isEnabled());
    }

    @Test
    public void refusedNumberKeepsThePhoneTheCodeWasSentTo() throws Exception {
        LoginActivity login = AccountSteps.openLogin(main);
        requestCode(login, "13800000005");
        assertTrue(TestApp.await(() -> codeSent(login)));
        login.findViewById(R.id.matrixlogin_verify_btn).setEnabled(true); // as when the countdown ends
        requestCode(login, "1380000"); // refused: not a phone number
        ((EditText) login.findViewById(R.id.matrixlogin_phone_edt)).setText("13800000005");
        ((EditText) login.findViewById(R.id.matrixlogin_verify_edt)).setText(AccountRoutes.codeFor("13800000005"));
        // This succeeds only if the refused request left the phone the code was sent to in place;
        // otherwise the code would not match and the screen would stay open.
        login.findViewById(R.id.matrixlogin_submit_btn).performClick();

        assertTrue(TestApp.await(login::isFinishing));
        assertEquals("13800000005", LoginManager.getInstance(login).getUser().getPhone());
    }

    /** login.LoginActivity: nothing in the app starts it; its own launch() from the main screen. */
    @Test
    public void phoneLoginScreenReturnsOk() throws Exception {
        com.elrara.apps.vtr.login.LoginActivity.launch(main);
        Activity screen = TestApp.next(main);
        assertEquals(com.elrara.apps.vtr.login.LoginActivity.class, screen.getClass());
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000004");
        screen.findViewById(R.id.btn_get_code).performClick();
        // The code button is disabled once the send starts, and that is awaited before the code is
        // read.
        assertTrue(TestApp.await(() -> !screen.findViewById(R.id.btn_get_code).isEnabled()));
        assertNotNull(AccountRoutes.codeFor("13800000004"));
        ((EditText) screen.findViewById(R.id.et_yanzhengma)).setText(AccountRoutes.codeFor("13800000004"));
        screen.findViewById(R.id.btn_login).performClick();

        assertTrue(TestApp.await(screen::isFinishing));
        // On success this screen hands RESULT_OK back to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13800000004", LoginManager.getInstance(screen).getUser().getPhone());
    }
}
