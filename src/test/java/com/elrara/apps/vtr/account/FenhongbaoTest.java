package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.LoginActivity;
import com.obrabex.libs.fenhongbao.FenhongbaoActivity;
import com.obrabex.libs.fenhongbao.FenhongbaoJsBridge;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** vtr://fenhongbao opens the page with a fresh auth, logging in first when needed. */
@RunWith(RobolectricTestRunner.class)
public class FenhongbaoTest {
    /**
     * Main screen from AccountSteps.start(); page() reads the intents it started.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        main = AccountSteps.start();
    }

    /** The page the link opened (after AuthFetcher's exchange). */
    private FenhongbaoActivity page() throws Exception {
        // peekNextStartedActivity leaves the intent in place, so TestApp.next below can still take
        // it. If some other activity was started first and not consumed, this stays false and the
        // wait fails.
        assertTrue(TestApp.await(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && FenhongbaoActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        return (FenhongbaoActivity) TestApp.next(main);
    }

    @Test
    public void loggedInUserOpensThePageWithAFreshAuth() throws Exception {
        AccountSteps.login(AccountSteps.openLogin(main), "13800000031");
        String oldAuth = LoginManager.getInstance(main).getUser().getAuth();

        DeepLinkRouter.openUrl(main, "vtr://fenhongbao");
        FenhongbaoActivity activity = page();
        String auth = activity.getIntent().getStringExtra("login_cert");
        // The auth passed to the page is a new one, and it has also replaced the stored one.
        assertNotEquals(oldAuth, auth);
        assertEquals(LoginManager.getInstance(main).getUser().getAuth(), auth);

        // The page's web view is found as the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView web = shadowOf(webView);
        FenhongbaoJsBridge bridge = (FenhongbaoJsBridge) web.getJavascriptInterface("Android");
        // Callback id 1 must come back as the first argument of invokeCallback, and the user info
        // carries the same auth the page was given.
        bridge.Application_Get_User_Info("", 1);
        assertTrue(TestApp.await(() -> web.getLastLoadedUrl().startsWith("javascript:bridge.invokeCallback(1,")));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"auth\":\"" + auth + "\""));

        // The argument is JSON with a text field; a status of 0 comes back, and the text is on the
        // system clipboard.
        bridge.Application_Clipboard("{\"text\":\"FHB-123\"}", 2);
        assertTrue(TestApp.await(() -> web.getLastLoadedUrl().startsWith("javascript:bridge.invokeCallback(2,{\"status\":0")));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FHB-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.Application_Close_Window("", 3);
        assertTrue(TestApp.await(activity::isFinishing));
    }

    /** Logged out: MainActivity.loginForFhb logs in through LoginFacade, then opens the page. */
    @Test
    public void loggedOutUserLogsInFirst() throws Exception {
        // Logged out, the link starts the login screen for a result from the main screen instead
        // of opening the page.
        DeepLinkRouter.openUrl(main, "vtr://fenhongbao");
        assertTrue(TestApp.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        AccountSteps.login(login, "13800000032");
        // The main screen goes on to open the page only after this result is handed back, which
        // page() then waits for.
        shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        String auth = page().getIntent().getStringExtra("login_cert");
        assertEquals(LoginManager.getInstance(main).getUser().getAuth(), auth);
    }

    @Test
    public void weiboShareWithAMissingImageGoesOnWithoutIt() throws Exception {
        AccountSteps.login(AccountSteps.openLogin(main), "13800000033");
        DeepLinkRouter.openUrl(main, "vtr://fenhongbao");
        WebView webView = (WebView) ((ViewGroup) page().findViewById(android.R.id.content)).getChildAt(0);
        FenhongbaoJsBridge bridge = (FenhongbaoJsBridge) shadowOf(webView).getJavascriptInterface("Android");
        bridge.Application_Share("{\"channel\":\"weibo\",\"title\":\"分红包\",\"desc\":\"d\","
                + "\"image\":\"http://static.example/none.png\",\"link\":\"http://fhb.example/\"}", 4);
        // The loading dialog is read right after the share call, before anything else can show a
        // dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // the image answers 404: the share goes on without it and the loading closes
        assertTrue(TestApp.await(() -> !loading.isShowing()));
    }
}
