/*
 * Checks the app's statistics from the outside. One test starts the app and reads the device-info
 * request that the test server logged. The other walks from the main screen to the petroleum price
 * page and inspects the event and session lists recorded on MobclickAgent. setUp empties library
 * state and both lists first, so counts and contains checks see only what the current test
 * produced.
 */
package com.elrara.apps.vtr.services;

import android.app.Activity;

import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.MainActivity;
import com.elrara.apps.vtr.petroleum.PetroleumPriceActivity;
import com.elrara.apps.vtr.splashscreen.WelcomeActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistics: the info upload of the main screen's start, and Umeng pages and events. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() throws Exception {
        // Cleared before each test so that state left by an earlier test's libraries cannot leak
        // into this one.
        Services.clearLibraryState();
        MobclickAgent.events.clear();
        MobclickAgent.sessions.clear();
    }

    @Test
    public void mainStartUploadsTheDeviceInfo() throws Exception {
        StubServer server = TestApp.server();
        // Only requests logged after this mark are counted, so an info upload sent by an earlier
        // start in the same server log is not taken for this one.
        int mark = server.log.size();
        TestApp.start();
        // Exactly one upload is expected. await polls until the count reaches 1 or gives up, and
        // assertTrue fails if it gives up.
        assertTrue(TestApp.await(() -> Services.requests(server, mark, "/v1/info_upload.json") == 1));
        StubServer.Request info = server.last("/v1/info_upload.json");
        assertEquals("service.example", info.host);
        assertEquals("0", info.param("isMiui"));
        assertEquals("1001", info.param("appId"));
        assertEquals("1", info.param("deviceType"));
        assertEquals("official", info.param("channel"));
    }

    @Test
    public void pagesAndEventsReachUmeng() throws Exception {
        Activity main = TestApp.start();
        DeepLinkRouter.openUrl(main, "vtr://petroleum_price");
        // The router only records the started intent. The test builds the price activity from that
        // intent itself and takes it through setup, which runs create, start and resume.
        ActivityController<PetroleumPriceActivity> page = Robolectric.buildActivity(
                PetroleumPriceActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // its gas-station button is counted, and the page pauses as the gas-station screen opens
        page.get().findViewById(R.id.check_gas_station_btn).performClick();
        page.pause();
        // The click is the only counted event, so the list holds exactly one entry.
        assertEquals(1, MobclickAgent.events.size());
        assertEquals("gas_station", MobclickAgent.events.get(0).id);
        // Each screen passed on the way (splash, main and price page) must have reported its
        // resume.
        for (Class<?> screen : new Class<?>[]{WelcomeActivity.class, MainActivity.class, PetroleumPriceActivity.class}) {
            assertTrue(MobclickAgent.sessions.contains("resume:" + screen.getName()));
        }
        assertTrue(MobclickAgent.sessions.contains("pause:" + PetroleumPriceActivity.class.getName()));
    }
}
