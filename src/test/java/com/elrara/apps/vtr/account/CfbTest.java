package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.cfb.CfbActivity;
import com.elrara.apps.vtr.cfb.CfbJsBridge;
import com.elrara.apps.vtr.config.CFBConfig;
import com.elrara.apps.vtr.main.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class CfbTest {
    private CfbActivity activity;
    private ShadowWebView web;
    private CfbJsBridge bridge;

    @Before
    public void setUp() {
        StubServer.start();
        Waits.resetLogin();
        activity = Robolectric.buildActivity(CfbActivity.class).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.cfb_web));
        bridge = (CfbJsBridge) web.getJavascriptInterface("CFBH5Thirdparty");
    }

    private String seen;

    /** The bridge's next answer to the page. */
    private String reply() {
        Waits.until(() -> web.getLastLoadedUrl().startsWith("javascript:") && !web.getLastLoadedUrl().equals(seen));
        seen = web.getLastLoadedUrl();
        return seen;
    }

    @Test
    public void pageLogsInThroughLoginFacadeAndGetsUserInfo() {
        assertEquals(CFBConfig.cfbUrl, web.getLastLoadedUrl());

        bridge.checkUserLoginValid("c1");
        String reply = reply();
        assertTrue(reply, reply.startsWith("javascript:CFBH5ThirdpartyJS.callback(\"c1\",")
                && reply.contains("user.invalid") && reply.contains("\"isTimeout\":true"));

        bridge.callUserLogin("", "c2");
        Waits.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent loginIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        LoginSteps.login(login, "13800000011");
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        reply = reply();
        assertTrue(reply, reply.startsWith("javascript:CFBH5ThirdpartyJS.callback(\"c2\",")
                && reply.contains("CFBH5Thirdparty|000000"));

        bridge.getUserInfo("c3");
        reply = reply();
        assertTrue(reply, reply.contains("\"c3\"") && reply.contains("CFBH5Thirdparty|000000")
                && reply.contains("\"sysId\":\"VTR_CFB_THIRDPARTY\"") && reply.contains("encValue"));
    }

    @Test
    public void cancelledLoginIsReportedToThePage() {
        bridge.callUserLogin("", "c4");
        Waits.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent loginIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        String reply = reply();
        assertTrue(reply, reply.contains("\"c4\"") && reply.contains("CFBH5Thirdparty|500003"));
    }

    @Test
    public void backClosesThePage() {
        bridge.back("", "c5");
        Waits.until(activity::isFinishing);
    }
}
