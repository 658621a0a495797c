/*
 * Drives the splash ad and the main screen's interstitial dialog under Robolectric against
 * TestApp's stub server. Each test checks the request parameters the app sent, what the screens
 * show, and which page intent a tap starts. The tests read the server's log in two ways: the last
 * request for a path, or a count of requests since a mark. The mark is taken before the app
 * starts, so earlier traffic in the shared log is not counted. assertOpensPage is the shared final
 * check that a tap started the in-app browser screen with a given url extra.
 */
package com.elrara.apps.vtr.services;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.browser.VTRH5Activity;
import com.elrara.apps.vtr.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash ad and the interstitial (table screen) of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    /**
     * Runs before every test because the library statics it resets outlive a single test in this
     * JVM.
     */
    @Before
    public void setUp() throws Exception {
        Services.clearLibraryState();
    }

    @Test
    public void splashShowsTheAdOfItsScreenSizeAndATapOpensTheLinkOnTheMainScreen() throws Exception {
        StubServer server = TestApp.server();
        Activity splash = TestApp.launch();
        ImageView ad = (ImageView) splash.findViewById(R.id.splash_advert_imageview);
        // A click listener on the ad image means the ad has been bound, so the checks on the
        // request log and views below come only after that.
        assertTrue(TestApp.await(ad::hasOnClickListeners));
        // 320x470: neither the 56 (high) nor the 60 (low) width/height ratio
        assertEquals("middle", server.last("/mobi/v1/config/splash.json").param("size"));
        assertEquals(View.GONE, splash.findViewById(R.id.splash_default_layout).getVisibility());
        assertEquals("查看详情", ((TextView) splash.findViewById(R.id.splash_link_txt)).getText().toString());
        // kept for the next launch until it ends
        assertEquals("http://static.example/images/splash_middle.png", splash.getSharedPreferences(
                "dt_splash_screen", Context.MODE_PRIVATE).getString("last_splash_screen_btn_img", ""));

        // The click finishes the splash and starts the main screen, and the main screen starts the
        // browser page itself. The page intent is therefore read from the main screen, not from
        // the splash.
        ad.performClick();
        assertTrue(splash.isFinishing());
        Activity main = TestApp.next(splash);
        assertTrue(main instanceof MainActivity);
        assertOpensPage(main, "http://news.example/promo.html");
    }

    private static void assertOpensPage(Activity from, String url) {
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(VTRH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
    }

    @Test
    public void interstitialShowsOnceReportsShowAndClickAndATapOpensItsLink() throws Exception {
        StubServer server = TestApp.server();
        // The log's size before this start; requests() counts only entries from here on, while
        // last() still returns the newest entry for a path whatever the mark.
        int mark = server.log.size();
        Activity main = TestApp.start();
        assertTrue(TestApp.await(() -> Services.shownDialogWith(R.id.table_screen_imageview) != null));
        assertTrue(TestApp.await(() -> Services.requests(server, mark, "/mobi/v1/interstitial/report_show.json") == 1));
        assertEquals("101", server.last("/mobi/v1/interstitial/report_show.json").param("id"));

        Dialog dialog = Services.shownDialogWith(R.id.table_screen_imageview);
        dialog.findViewById(R.id.table_screen_imageview).performClick();
        // The tap dismisses the dialog at once, but the click report reaches the server
        // asynchronously, so it is awaited.
        assertFalse(dialog.isShowing());
        assertTrue(TestApp.await(() -> Services.requests(server, mark, "/mobi/v1/interstitial/report_click.json") == 1));
        assertEquals("101", server.last("/mobi/v1/interstitial/report_click.json").param("id"));
        assertOpensPage(main, "http://news.example/inspection.html");

        // the next start gets the same item and does not show it again
        Robolectric.buildActivity(MainActivity.class).setup();
        // A count of two (the first start's request and this one's) proves the second start has
        // asked for the interstitial before the dialog's absence is checked.
        assertTrue(TestApp.await(() -> Services.requests(server, mark, "/mobi/v1/interstitial/get_interstitial.json") == 2));
        // There is no condition to await for a dialog that must not appear, so the looper simply
        // runs for a second to let any late answer show it.
        Services.settle(1000);
        assertNull(Services.shownDialogWith(R.id.table_screen_imageview));
        // The show report count stays at one, so the repeated item was neither shown nor reported
        // again.
        assertEquals(1, Services.requests(server, mark, "/mobi/v1/interstitial/report_show.json"));
    }
}
