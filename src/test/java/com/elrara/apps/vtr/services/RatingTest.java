package com.elrara.apps.vtr.services;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating: the main screen's counting rule (vtr://market: home DeepLinkRouterTest). */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @Before
    public void setUp() throws Exception {
        Services.clearLibraryState();
    }

    /** The main screen created again (a later start of the app). */
    private static Activity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void fourthCountedStartAsksForARatingAndOkOpensTheMarket() throws Exception {
        TestApp.start();
        // counting starts once the upgrade answer says rating is not hidden for this version (the
        // answer is stored off the main thread, so the first start may count already)
        SharedPreferences appData = Services.app().getSharedPreferences("dt_app_data", Context.MODE_PRIVATE);
        assertTrue(TestApp.await(() -> appData.contains("market_rating_hide_versions")));
        Activity main = null;
        while (appData.getInt("key_market_rating_count", 0) < 4) {
            assertNull(Services.shownDialogWith(R.id.dialog_market_rating_btn_ok));
            main = startMain();
        }
        // shown on the start whose count reaches the threshold (5) less one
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
}
