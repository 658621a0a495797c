package com.elrara.apps.vtr.configcenter;

import android.app.Application;
import android.content.Context;

import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.config.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigCenterTest {

    @Test
    public void remoteConfigReplacesDefaultsAndIsStored() throws Exception {
        StubServer server = TestApp.server();
        Context context = RuntimeEnvironment.getApplication();
        ConfigManager.setup(ServerConfig.baseUrl + "/CCServer.php", 10000, context);
        final ConfigManager manager = ConfigManager.getInstance();

        // The default text gives way to the config center's (stubs/server/data/start/config.json).
        assertTrue(TestApp.await(() -> "登录后可接收新违章提醒".equals(manager.config.product.loginRemind.desc)));
        assertEquals("POST", server.last("/CCServer.php").method);
        String stored = context.getSharedPreferences("config_center", Context.MODE_PRIVATE).getString("CC_Managerdata", "");
        assertTrue(stored.contains("登录后可接收新违章提醒"));
    }
}
