/*
 * Walks the personal center from logged out to logged in and back out. The test opens the center
 * through its start() from the main screen and turns the reminder switch on through its dialog. It
 * then logs in through the center's own login screen, which finishes the center, and reopens the
 * center to read the number label and log out. Logout is checked three ways: LoginManager reports
 * logged out, a LoginNotifier observer receives exactly one FALSE, and the account preferences
 * file is empty.
 */
package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.personalcenter.LoginActivity;
import com.elrara.apps.vtr.personalcenter.PersonalCenterActivity;
import com.obrabex.libs.matrixlogin.LoginManager;
import com.obrabex.libs.matrixlogin.LoginNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal center. Nothing in the app starts it, so it is opened with its own start()
 * from the main screen, as a host would.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    /**
     * Text of the label that shows either the login prompt or the logged-in user's name.
     */
    private static String number(Activity center) {
        return ((TextView) center.findViewById(R.id.personal_center_car_number_text)).getText().toString();
    }

    /**
     * Each call starts a new center and returns the activity the main screen started.
     */
    private static Activity open(Activity main) throws Exception {
        PersonalCenterActivity.start(main);
        return TestApp.next(main);
    }

    @Test
    public void logInShowsTheNumberAndLogoutClearsTheAccount() throws Exception {
        Activity main = AccountSteps.start();
        Activity center = open(main);
        assertEquals("我的", ((TextView) center.findViewById(R.id.common_head_text)).getText().toString());
        assertEquals("登录享受在线提醒>", number(center));
        assertEquals(View.GONE, center.findViewById(R.id.personal_center_logout_button).getVisibility());
        ImageView reminder = (ImageView) center.findViewById(R.id.personal_center_login_state_icon);
        assertEquals(R.drawable.personal_center_login_switch_off, shadowOf(reminder.getDrawable()).getCreatedFromResId());
        center.findViewById(R.id.personal_center_settings_layout).performClick();
        // Item 0 of the settings dialog turns the reminder on, and the icon switches to the on
        // drawable.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 开启
        assertEquals(R.drawable.personal_center_login_switch_on, shadowOf(reminder.getDrawable()).getCreatedFromResId());

        center.findViewById(R.id.personal_center_userinfo_layout).performClick();
        // Takes the login activity the center started when its user info row was tapped.
        Activity login = TestApp.next(center);
        assertEquals(LoginActivity.class, login.getClass());
        AccountSteps.login(login, "13800000021");
        assertTrue(center.isFinishing()); // told of the login

        // Reopened because the earlier center finished after the login.
        center = open(main);
        // The label is 车主 followed by the last four digits of the phone, so 13800000021 gives
        // 车主0021.
        assertEquals("车主0021", number(center));
        List<Object> told = new ArrayList<>();
        // Registered just before logout, so only the logout's notification is recorded.
        LoginNotifier.getInstance().addObserver((o, arg) -> told.add(arg));
        center.findViewById(R.id.personal_center_logout_button).performClick();

        assertFalse(LoginManager.getInstance(center).isLoggedIn());
        assertEquals(List.of(Boolean.FALSE), told);
        // Logout empties this preferences file, not only the user held in memory.
        assertTrue(center.getSharedPreferences("com_elrara_apps_account_data", 0).getAll().isEmpty());
        assertEquals("登录享受在线提醒>", number(center));
        assertEquals(View.GONE, center.findViewById(R.id.personal_center_logout_button).getVisibility());
    }
}
