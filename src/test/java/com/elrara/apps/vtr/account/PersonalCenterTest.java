package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.personalcenter.LoginActivity;
import com.elrara.apps.vtr.personalcenter.PersonalCenterActivity;
import com.obrabex.libs.matrixlogin.LoginManager;
import com.obrabex.libs.matrixlogin.LoginNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class PersonalCenterTest {

    @Before
    public void setUp() {
        StubServer.start();
        Waits.resetLogin();
    }

    private static String number(PersonalCenterActivity center) {
        return ((TextView) center.findViewById(R.id.personal_center_car_number_text)).getText().toString();
    }

    @Test
    public void logInShowsTheNumberAndLogoutClearsTheAccount() {
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals("我的", ((TextView) center.findViewById(R.id.common_head_text)).getText().toString());
        assertEquals("登录享受在线提醒>", number(center));
        assertEquals(View.GONE, center.findViewById(R.id.personal_center_logout_button).getVisibility());
        ImageView reminder = (ImageView) center.findViewById(R.id.personal_center_login_state_icon);
        assertEquals(R.drawable.personal_center_login_switch_off, shadowOf(reminder.getDrawable()).getCreatedFromResId());
        center.findViewById(R.id.personal_center_settings_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 开启
        assertEquals(R.drawable.personal_center_login_switch_on, shadowOf(reminder.getDrawable()).getCreatedFromResId());

        center.findViewById(R.id.personal_center_userinfo_layout).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginSteps.login(Robolectric.buildActivity(LoginActivity.class, next).setup().get(), "13800000021");
        assertTrue(center.isFinishing()); // told of the login

        center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals("车主0021", number(center));
        List<Object> told = new ArrayList<>();
        LoginNotifier.getInstance().addObserver((o, arg) -> told.add(arg));
        center.findViewById(R.id.personal_center_logout_button).performClick();

        assertFalse(LoginManager.getInstance(center).isLoggedIn());
        assertEquals(1, told.size());
        assertEquals(Boolean.FALSE, told.get(0));
        assertTrue(center.getSharedPreferences("com_elrara_apps_account_data", 0).getAll().isEmpty());
        assertEquals("登录享受在线提醒>", number(center));
        assertEquals(View.GONE, center.findViewById(R.id.personal_center_logout_button).getVisibility());
    }
}
