/*
 * Launches the app under Robolectric and checks the path from start to main screen. The launcher
 * activity must be the splash screen with its app-name text, and must start nothing before the
 * main looper passes TestApp.SPLASH_DELAY. Afterwards the splash is finishing, and the main screen
 * it started has a pager with two pages showing the first.
 */
package com.elrara.apps.vtr;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivityLeadsToMainScreenWithTabs() throws Exception {
        Activity splash = TestApp.launch();
        assertEquals("com.elrara.apps.vtr.splashscreen.WelcomeActivity", splash.getClass().getName());
        assertEquals("违章查询", ((TextView) splash.findViewById(R.id.splash_app_name_textview)).getText().toString());
        // Nothing moves on before the splash delay.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // The paused main looper's clock is moved forward so the splash's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(TestApp.SPLASH_DELAY);
        Activity main = TestApp.next(splash);
        assertTrue(splash.isFinishing());
        assertEquals("com.elrara.apps.vtr.main.MainActivity", main.getClass().getName());
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }
}
