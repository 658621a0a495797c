package com.elrara.apps.vtr.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.adrender.AdRender;
import com.elrara.apps.vtr.configcenter.ConfigManager;
import com.elrara.dsp.dtdsp.render.AbsAdView;
import com.elrara.dsp.dtdsp.render.DspAdViewRenderCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The config center's answer is fetched and stored; ads render only while its adSwitch.otherPage is on. */
@RunWith(RobolectricTestRunner.class)
public class AdSwitchTest {

    /** An ad slot that counts the renders it is asked for. */
    static class CountingAdView extends AbsAdView {
        int renders;

        CountingAdView(Context context) {
            super(context);
        }

        @Override
        public void render(int position, DspAdViewRenderCallback callback) {
            renders++;
        }
    }

    @Test
    public void adsFollowTheStoredThenTheFetchedSwitch() throws Exception {
        StubServer server = TestApp.server();
        Context context = RuntimeEnvironment.getApplication();
        // the switch stored by an earlier run is off
        context.getSharedPreferences("config_center", Context.MODE_PRIVATE).edit()
                .putString("CC_Managerhash", "old")
                .putString("CC_Managerdata", "{\"product\":{\"adSwitch\":{\"homePage\":true,\"otherPage\":false}}}")
                .commit();
        // a new process: the manager is made on first use (the application has set it up)
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        CountingAdView ad = new CountingAdView(context);
        AdRender.renderAd(ad, 15);
        assertEquals(0, ad.renders);

        // the config center's answer (stubs/server/data/start/config.json) turns it on
        assertTrue(TestApp.await(() -> ConfigManager.getInstance().config.product.adSwitch.otherPage));
        assertEquals("POST", server.last("/CCServer.php").method);
        // and is stored in place of the old one
        assertTrue(TestApp.await(() -> context.getSharedPreferences("config_center", Context.MODE_PRIVATE)
                .getString("CC_Managerdata", "").contains("登录后可接收新违章提醒")));
        AdRender.renderAdWithCallback(ad, 15, null);
        assertEquals(1, ad.renders);
    }
}
