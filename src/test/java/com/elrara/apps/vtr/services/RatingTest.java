package com.elrara.apps.vtr.services;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.obrabex.libs.matrixlib.MatrixLibHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating: the main screen's counting rule and the market links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApp.class)
public class RatingTest {

    @Before
    public void setUp() throws Exception {
        Services.clearLibraryState();
    }

    private static Activity startMain() {
        return Robolectric.buildActivity(ServicesTestApp.Main.class).setup().get();
    }

    @Test
    public void fourthCountedStartAsksForARatingAndOkOpensTheMarket() throws Exception {
        TestApp.server();
        System.out.println("DBGR before " + Services.app().getSharedPreferences("dt_app_data", Context.MODE_PRIVATE).getAll());
        startMain();
        System.out.println("DBGR after " + Services.app().getSharedPreferences("dt_app_data", Context.MODE_PRIVATE).getAll());
        // counting starts once the upgrade answer says rating is not hidden for this version
        assertTrue(TestApp.await(() -> Services.app().getSharedPreferences("dt_app_data", Context.MODE_PRIVATE)
                .contains("market_rating_hide_versions")));
        for (int start = 1; start <= 3; start++) {
            startMain();
            assertNull(Services.shownDialogWith(R.id.dialog_market_rating_btn_ok));
        }
        Activity main = startMain();
        Dialog rating = Services.shownDialogWith(R.id.dialog_market_rating_btn_ok);
        assertNotNull(rating);
        assertEquals(Services.app().getString(R.string.market_rating_tips),
                ((TextView) rating.findViewById(R.id.market_rating_tips)).getText().toString());

        rating.findViewById(R.id.dialog_market_rating_btn_ok).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.elrara.apps.vtr", market.getDataString());
        // shown once: later starts do not ask again
        startMain();
        startMain();
        assertNull(Services.shownDialogWith(R.id.dialog_market_rating_btn_ok));
    }

    @Test
    public void marketLinkOpensTheMarketForItsPackage() {
        Activity main = startMain();
        // vtr://market?package=com.example.carins (DeepLinkRouter's call)
        MatrixLibHelper.showRatingDialog(main, "com.example.carins");
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.example.carins", market.getDataString());
    }
}
