package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.elrara.apps.vtr.main.AuthFetcher;
import com.elrara.apps.vtr.main.LoginActivity;
import com.obrabex.libs.fenhongbao.FenhongbaoActivity;
import com.obrabex.libs.fenhongbao.FenhongbaoJsBridge;
import com.obrabex.libs.fenhongbao.FenhongbaoLauncher;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class FenhongbaoTest {

    /** vtr://fenhongbao when logged in: a fresh auth (AuthFetcher), then the page with it. */
    @Test
    public void loggedInUserOpensThePageWithAFreshAuth() {
        StubServer.start();
        Waits.resetLogin();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginSteps.login(login, "13800000031");
        String oldAuth = LoginManager.getInstance(login).getUser().getAuth();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthFetcher.fetch(host, auth -> FenhongbaoLauncher.launch(host, auth));
        Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        String auth = page.getStringExtra("login_cert");
        assertNotEquals(oldAuth, auth);
        assertEquals(LoginManager.getInstance(host).getUser().getAuth(), auth);

        FenhongbaoActivity activity = Robolectric.buildActivity(FenhongbaoActivity.class, page).setup().get();
        ShadowWebView web = shadowOf(findWebView(activity));
        FenhongbaoJsBridge bridge = (FenhongbaoJsBridge) web.getJavascriptInterface("Android");

        bridge.Application_Get_User_Info("", 1);
        Waits.until(() -> web.getLastLoadedUrl().startsWith("javascript:bridge.invokeCallback(1,"));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"auth\":\"" + auth + "\""));

        bridge.Application_Clipboard("{\"text\":\"FHB-123\"}", 2);
        Waits.until(() -> web.getLastLoadedUrl().startsWith("javascript:bridge.invokeCallback(2,{\"status\":0"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FHB-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.Application_Close_Window("", 3);
        Waits.until(activity::isFinishing);
    }

    private static WebView findWebView(Activity activity) {
        android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }
}
