/*
 * Drives MainActivity with push-style intents and records which activity, if any, each link
 * starts. setUp launches the main screen once. It waits for pending work and clears the
 * started-activity queue, so each test sees only what its own links start. open hands a link to
 * that same activity as a new intent, cycles pause and resume, and returns the next started intent
 * or null. The route table collects every mismatch before asserting. Download links are checked
 * through Robolectric's DownloadManager shadow, which keeps each enqueued request.
 */
package com.elrara.apps.vtr.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.browser.VTRH5Activity;
import com.elrara.apps.vtr.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * vtr:// links, delivered to the main screen the way a push click delivers them
 * (extras from=push, link), open each route's screen; other schemes go to the system browser.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {
    /**
     * Package prefix joined with a package-relative name to form the expected class names in the
     * route table.
     */
    private static final String V = "com.elrara.apps.vtr.";
    /**
     * Kept for the whole test so open can deliver new intents to the same activity instance and
     * drive its lifecycle.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Called before the activity is built, so whatever TestApp sets up here is in place when
        // MainActivity starts.
        TestApp.server();
        // Launches with the same push extras the tests use, but with a null link.
        main = Robolectric.buildActivity(MainActivity.class, push(null)).setup();
        TestApp.idle();
        // Without this, the first getNextStartedActivity in open could return something started
        // during launch rather than by the link under test.
        shadowOf(main.get()).clearNextStartedActivities();
    }

    private static Intent push(String link) {
        Context context = RuntimeEnvironment.getApplication();
        return new Intent().setClass(context, MainActivity.class).putExtra("from", "push").putExtra("link", link);
    }

    /** A push arriving while the main screen is open: new intent, then resume. */
    private Intent open(String link) {
        // newIntent followed by pause and resume is the sequence a running activity goes through
        // when a push is tapped. The link must have been acted on by the time idle returns.
        main.newIntent(push(link));
        main.pause().resume();
        TestApp.idle();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void eachRouteOpensItsScreen() throws Exception {
        // Each row pairs a link with the class name its started intent should name. Names are
        // compared as strings, so a link that starts nothing or an implicit intent fails its row.
        String[][] routes = {
                {"vtr://webview?title=%E5%B8%AE%E5%8A%A9&url=http%3A%2F%2Fservice.example%2Fhelp.html", VTRH5Activity.class.getName()},
                {"vtr://appwall", VTRH5Activity.class.getName()},
                {"vtr://petroleum_price", V + "petroleum.PetroleumPriceActivity"},
                {"vtr://freq_violation_place", V + "highViolationPlace.FreqViolationPlaceActivity"},
                {"vtr://pay_place", V + "place.pay.PayPlaceActivity"},
                {"vtr://violation_detail?param=%7B%22carNo%22%3A%22%E7%B2%A4B12345%22%2C%22cityCode%22%3A%22440300%22%2C%22classNo%22%3A%22123456%22%2C%22engineNo%22%3A%22654321%22%7D",
                        V + "violationcheck.ViolationDetailActivity"},
                {"vtr://login", V + "main.LoginActivity"},
                {"vtr://fenhongbao", V + "main.LoginActivity"},
                {"vtr://caraccal", V + "main.tools.app.caraccal.administration.CarAdminPlaceActivity"},
                {"vtr://carpricecal", V + "main.tools.app.carpricecal.CarPriceCalActivity"},
                {"vtr://carcare", V + "main.tools.app.carcare.CarCareActivity"},
                {"vtr://cararticle", V + "main.tools.app.cararticle.list.ArticleListActivity"},
                {"vtr://emergency_phone", V + "phonelist.PhoneListActivity"},
                {"vtr://not_car_insurance?url=http%3A%2F%2Fclaims.example%2F", "com.obrabex.libs.insuranceWeb.WebActivity"},
                {"vtr://caifubao", V + "cfb.CfbActivity"},
                {"vtr://orders", V + "payOrder.OrderListActivity"},
        };
        // Holds "link -> got" for every failing row. The single assertEquals against an empty list
        // then reports all wrong routes in one run instead of stopping at the first.
        List<String> wrong = new ArrayList<>();
        for (String[] route : routes) {
            Intent next = open(route[0]);
            // got is null both when nothing started and when the intent has no explicit component,
            // for example a plain view intent.
            String got = next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
            if (!route[1].equals(got)) {
                wrong.add(route[0] + " -> " + got);
            }
        }
        assertEquals(new ArrayList<String>(), wrong);

        // The same help link is opened again to read its extras: the test expects title and url
        // decoded from the query parameters.
        Intent web = open("vtr://webview?title=%E5%B8%AE%E5%8A%A9&url=http%3A%2F%2Fservice.example%2Fhelp.html");
        assertEquals("帮助", web.getStringExtra("title"));
        assertEquals("http://service.example/help.html", web.getStringExtra("url"));

        // vtr://vtr stays on the main screen
        assertNull(open("vtr://vtr"));

        Intent market = open("vtr://market?package=com.example.app");
        assertEquals("market://details?id=com.example.app", market.getDataString());

        // vtr://upgrade: services UpgradeTest
        Intent browser = open("https://news.example/a.html");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/a.html", browser.getDataString());
    }

    @Test
    public void webviewUrlIsDecodedOnce() {
        // The url parameter contains %252B. Decoding it once gives %2B, which is what the test
        // expects; a second decode would turn it into a plus sign.
        Intent web = open("vtr://webview?title=%E5%B8%AE%E5%8A%A9&url=http%3A%2F%2Fservice.example%2Fsearch.html%3Fq%3Da%252Bb");
        assertEquals("http://service.example/search.html?q=a%2Bb", web.getStringExtra("url"));
    }

    @Test
    public void downloadReadsTitleAndDescInEitherOrder() {
        // The two links differ only in whether title or desc comes first, so each value must be
        // read by its name and not by its position.
        open("vtr://download?url=http%3A%2F%2Fd.example%2Fa.apk&title=AppA&desc=First");
        open("vtr://download?url=http%3A%2F%2Fd.example%2Fb.apk&desc=Second&title=AppB");
        // Robolectric's shadow records requests in enqueue order, so request 0 belongs to the
        // first link and request 1 to the second.
        DownloadManager dm = (DownloadManager) main.get().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        assertEquals(2, shadow.getRequestCount());
        ShadowDownloadManager.ShadowRequest a = shadowOf(shadow.getRequest(0));
        ShadowDownloadManager.ShadowRequest b = shadowOf(shadow.getRequest(1));
        assertEquals("http://d.example/a.apk", a.getUri().toString());
        assertEquals("AppA", a.getTitle().toString());
        assertEquals("First", a.getDescription().toString());
        assertEquals("http://d.example/b.apk", b.getUri().toString());
        assertEquals("AppB", b.getTitle().toString());
        assertEquals("Second", b.getDescription().toString());
    }
}
