/*
 * Covers the two in-app browser activities and the JavaScript interface registered as Life.
 * openFromMain builds the main screen with a push intent that carries a link and returns the
 * activity the main screen then started. The tests check the loaded address, the title, the
 * loading view that hides on onPageFinished, and bridge calls that either act on the activity or
 * answer through javascript: URLs. Relative addresses get a host in front: the matrix host for the
 * app wall page and ServerConfig.baseUrl for BrowserActivity.
 */
package com.elrara.apps.vtr.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.browser.BrowserActivity;
import com.elrara.apps.vtr.browser.VTRH5Activity;
import com.elrara.apps.vtr.main.MainActivity;
import com.elrara.apps.vtr.config.ServerConfig;
import com.elrara.apps.vtr.config.WebUrls;
import com.elrara.libs.h5.AllJavaScriptInterface;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** In-app web pages and the "Life" bridge that answers the page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /** The main screen, opened by a push carrying the link, and the activity the link started. */
    private static Activity openFromMain(String link) throws Exception {
        // Starts the test server before the main screen is built; its return value isn't needed
        // here.
        TestApp.server();
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent(context, MainActivity.class).putExtra("from", "push").putExtra("link", link);
        Activity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        // idle lets the main screen handle the push link before the started activity is read.
        TestApp.idle();
        return TestApp.next(main);
    }

    @Test
    public void appwallOpensOnTheMatrixHostWithLoadingBackAndBridge() throws Exception {
        Activity page = openFromMain("vtr://appwall");
        assertTrue(page instanceof VTRH5Activity);
        WebView webView = (WebView) page.findViewById(R.id.matrixbrowser_content_webview);
        // a relative page address is on the matrix host
        assertEquals(HttpRequestBuilder.getHostUrl() + WebUrls.appWallPage, shadowOf(webView).getLastLoadedUrl());
        assertEquals("更多惊喜", ((TextView) page.findViewById(R.id.matrixbrowser_title_txt)).getText().toString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("Life") instanceof AllJavaScriptInterface);
        // The refresh button is hidden on this page.
        assertEquals(View.GONE, page.findViewById(R.id.matrixbrowser_title_refresh_btn).getVisibility());

        View loading = page.findViewById(R.id.matrixbrowser_layout_tips);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Robolectric does not finish page loads by itself, so onPageFinished is called by hand to
        // make the loading view go away.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        page.findViewById(R.id.matrixbrowser_title_back_btn).performClick();
        // Back finishes the page directly, with no javascript: round trip.
        assertTrue(page.isFinishing());
    }

    @Test
    public void agreementPageAnswersTheBridgeCalls() throws Exception {
        // H5LoadingView's dots repeat forever and each frame relays out, which moves Robolectric's
        // clock on: a frame a day lets the main looper go idle.
        com.nineoldandroids.animation.ValueAnimator.setFrameDelay(86400000L);
        // The login link opens the login screen, and its agreement text leads to the page.
        Activity login = openFromMain("vtr://login");
        login.findViewById(R.id.matrixlogin_protocol_txt).performClick();
        Activity page = TestApp.next(login);
        assertTrue(page instanceof BrowserActivity);
        WebView webView = (WebView) page.findViewById(R.id.mine_privacy_content);
        assertEquals("http://service.example/agreement.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.h5_title_txt)).getText().toString());
        AllJavaScriptInterface life = (AllJavaScriptInterface) shadowOf(webView).getJavascriptInterface("Life");

        life.MakeToast("已保存", 1);
        // Each bridge call is followed by idle, so any work it queued on the main looper has run
        // before the check.
        TestApp.idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        life.ShowActionSheet("{\"title\":\"选择车型\",\"options\":[\"小型车\",\"大型车\"]}", 7);
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking option index 1 answers callback 7 with that index through
        // NativeBridge.returnFromNative.
        shadowOf(sheet).clickOnItem(1);
        assertEquals("javascript:NativeBridge.returnFromNative(7,1)", shadowOf(webView).getLastLoadedUrl());

        // the page takes the back key: back goes to App.TriggerBack
        life.ControleBack("1", 2);
        TestApp.idle();
        // onKeyDown returns true because the page has taken the back key, and the activity stays
        // open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:App.TriggerBack()", shadowOf(webView).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        // HideRefresh hides the refresh button in the title.
        life.HideRefresh("", 3);
        TestApp.idle();
        assertEquals(View.GONE, page.findViewById(R.id.h5_title_btn_refresh).getVisibility());

        // GoBack finishes the page here.
        life.GoBack("", 4);
        TestApp.idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void h5PageAddressIsRelativeToTheServiceHost() {
        // The same long frame delay as above, so the loading dots don't keep the looper busy in
        // this test.
        com.nineoldandroids.animation.ValueAnimator.setFrameDelay(86400000L);
        Context context = RuntimeEnvironment.getApplication();
        Intent relative = new Intent(context, BrowserActivity.class).putExtra("title", "隐私政策").putExtra("url", "/privacy.html");
        Activity page = Robolectric.buildActivity(BrowserActivity.class, relative).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.mine_privacy_content);
        // A path starting with a slash is joined to ServerConfig.baseUrl, so /privacy.html loads
        // baseUrl followed by /privacy.html.
        assertEquals(ServerConfig.baseUrl + "/privacy.html", shadowOf(webView).getLastLoadedUrl());

        Intent absolute = new Intent(context, BrowserActivity.class).putExtra("title", "帮助").putExtra("url", "https://help.example/a.html");
        page = Robolectric.buildActivity(BrowserActivity.class, absolute).setup().get();
        webView = (WebView) page.findViewById(R.id.mine_privacy_content);
        // A full https address is loaded exactly as given.
        assertEquals("https://help.example/a.html", shadowOf(webView).getLastLoadedUrl());
    }
}
