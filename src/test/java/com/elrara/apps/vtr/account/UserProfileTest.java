package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.personalcenter.PersonalCenterActivity;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Job 6: the insurance libraries' user profile (UserFacade) follows login and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /** The server first: the insurance request client is built when the app starts. */
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void profileIsFetchedAfterLoginAndClearedOnLogout() throws Exception {
        StubServer server = TestApp.server();
        Activity main = AccountSteps.start();
        SharedPreferences profile = main.getSharedPreferences("sp_file_name_mine_info", Context.MODE_PRIVATE);

        AccountSteps.login(AccountSteps.openLogin(main), "13800000041");
        assertTrue(TestApp.await(() -> "13800000041".equals(profile.getString("sp_key_phone", null))));
        assertEquals(LoginManager.getInstance(main).getUser().getAuth(),
                server.last("/mobile/v1/user/get_user_info.sgi").param("auth"));
        assertEquals("insurance-api.service.example", server.last("/mobile/v1/user/get_user_info.sgi").host);

        PersonalCenterActivity.start(main);
        Activity center = TestApp.next(main);
        center.findViewById(R.id.personal_center_logout_button).performClick();
        assertTrue(profile.getAll().isEmpty());
    }
}
