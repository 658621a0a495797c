package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.personalcenter.PersonalCenterActivity;
import com.obrabex.libs.carins.service.setting.UserInfoProvider;
import com.obrabex.libs.insuranceUser.UserFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The insurance libraries' user profile (UserFacade) follows login and logout. The fetch is
 * blocked: RequestClient asks for the certificate type "" (a blanked literal), so it has no client.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Test
    public void loginAsksForNoProfileWithoutAClientAndLogoutClearsTheStoredAndTheLoadedOne() throws Exception {
        StubServer server = TestApp.server();
        Activity main = AccountSteps.start();
        SharedPreferences profile = main.getSharedPreferences("sp_file_name_mine_info", Context.MODE_PRIVATE);
        profile.edit().putString("sp_key_phone", "13800000041").commit(); // kept from an earlier login

        AccountSteps.login(AccountSteps.openLogin(main), "13800000041");
        TestApp.idle();
        assertNull(server.last("/mobile/v1/user/get_user_info.sgi"));
        // the app started again while logged in: the stored profile is loaded
        UserFacade.init(main.getApplicationContext());
        assertEquals("13800000041", UserInfoProvider.getInstance().getPhone());

        PersonalCenterActivity.start(main);
        Activity center = TestApp.next(main);
        center.findViewById(R.id.personal_center_logout_button).performClick();
        assertTrue(profile.getAll().isEmpty());
        assertEquals("", UserInfoProvider.getInstance().getPhone());
    }
}
