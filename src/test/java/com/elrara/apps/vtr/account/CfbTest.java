package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.cfb.CfbActivity;
import com.elrara.apps.vtr.cfb.CfbJsBridge;
import com.elrara.apps.vtr.config.CFBConfig;
import com.elrara.apps.vtr.main.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** vtr://caifubao opens the page; its bridge answers login state, login and user info. */
@RunWith(RobolectricTestRunner.class)
public class CfbTest {
    private CfbActivity activity;
    private ShadowWebView web;
    private CfbJsBridge bridge;
    /**
     * Last javascript: URL already returned by reply(). It starts as null, so the first
     * javascript: load counts as new.
     */
    private String seen;

    @Before
    public void setUp() throws Exception {
        Activity main = AccountSteps.start();
        DeepLinkRouter.openUrl(main, "vtr://caifubao");
        // The cast fails if the link started anything other than the page activity.
        activity = (CfbActivity) TestApp.next(main);
        web = shadowOf((WebView) activity.findViewById(R.id.cfb_web));
        bridge = (CfbJsBridge) web.getJavascriptInterface("CFBH5Thirdparty");
    }

    /** The bridge's next answer to the page. */
    private String reply() throws InterruptedException {
        // The comparison with seen keeps an earlier answer from being taken as the new one. It
        // also means two calls in a row whose answers are identical strings would make this wait
        // time out.
        assertTrue(TestApp.await(() -> web.getLastLoadedUrl().startsWith("javascript:") && !web.getLastLoadedUrl().equals(seen)));
        seen = web.getLastLoadedUrl();
        return seen;
    }

    /** callUserLogin: LoginFacade opens the login screen for a result. */
    private ShadowActivity.IntentForResult loginRequest() throws InterruptedException {
        // Only the next request for a result is taken, and it must target the login screen.
        assertTrue(TestApp.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    @Test
    public void pageLogsInThroughLoginFacadeAndGetsUserInfo() throws Exception {
        // Before any bridge call the web view shows the configured address, not a javascript: URL.
        assertEquals(CFBConfig.cfbUrl, web.getLastLoadedUrl());

        // Nobody has logged in yet, so the answer for callback id c1 reports user.invalid with
        // isTimeout true.
        bridge.checkUserLoginValid("c1");
        String reply = reply();
        assertTrue(reply, reply.startsWith("javascript:CFBH5ThirdpartyJS.callback(\"c1\",")
                && reply.contains("user.invalid") && reply.contains("\"isTimeout\":true"));

        bridge.callUserLogin("", "c2");
        ShadowActivity.IntentForResult request = loginRequest();
        // The login screen is built from the very intent the page sent, so whatever extras were
        // put in it reach the screen.
        Activity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        AccountSteps.login(login, "13800000011");
        // The page sends its c2 answer only after the login screen's own result code and intent
        // are passed back; without receiveResult, reply() times out.
        shadowOf(activity).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        reply = reply();
        assertTrue(reply, reply.startsWith("javascript:CFBH5ThirdpartyJS.callback(\"c2\",")
                && reply.contains("CFBH5Thirdparty|000000"));

        // After the login, getUserInfo answers with the same code as the login plus a sysId and an
        // encValue field.
        bridge.getUserInfo("c3");
        reply = reply();
        assertTrue(reply, reply.contains("\"c3\"") && reply.contains("CFBH5Thirdparty|000000")
                && reply.contains("\"sysId\":\"VTR_CFB_THIRDPARTY\"") && reply.contains("encValue"));

        // back sends no javascript: answer, so the page finishing is what is awaited.
        bridge.back("", "c4");
        assertTrue(TestApp.await(activity::isFinishing));
    }

    @Test
    public void cancelledLoginIsReportedToThePage() throws Exception {
        bridge.callUserLogin("", "c5");
        ShadowActivity.IntentForResult request = loginRequest();
        // A cancelled result with no intent is answered for c5 with a different code from the
        // successful login.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        String reply = reply();
        assertTrue(reply, reply.contains("\"c5\"") && reply.contains("CFBH5Thirdparty|500003"));
    }
}
