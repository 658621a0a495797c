/*
 * Opens the app's main activity with a push intent whose link carries a page URL, and checks the
 * WebActivity that main starts. The first test calls the bridge registered as "Android" directly
 * and reads each answer as the javascript: URL the WebView loaded last. Navigation targets start
 * other screens, including the car-insurance entrance and through it the car form. The second test
 * walks the claims title's menu to the service dialog and its dial button. It then opens a second
 * page and advances the main looper two minutes so a service popup appears unprompted.
 */
package com.obrabex.libs.carins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.insuranceWeb.ClaimsJsInterface;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceEntranceActivity;
import com.obrabex.libs.carins.module.carInsurance.info.CarInputActivity;
import com.obrabex.libs.insuranceWeb.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The insurance web page from vtr://not_car_insurance, its bridge (car insurance among its targets), and the claims title's service menu. */
@RunWith(RobolectricTestRunner.class)
public class ClaimsWebTest {
    private static final String PAGE = "http://insurance-web.service.example/claims/index.html";

    /** The main screen, opened by a push carrying the link, and the page the link opened. */
    private static Activity openPage() throws Exception {
        Carins.server();
        Carins.resetLogin();
        Context context = RuntimeEnvironment.getApplication();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.elrara.apps.vtr.main.MainActivity");
        Intent push = new Intent().setClassName(context, type.getName()).putExtra("from", "push")
                .putExtra("link", "vtr://not_car_insurance?url=" + PAGE);
        Activity main = Robolectric.buildActivity(type, push).setup().get();
        // Idling lets main finish any posted handling of the push before its started activity is
        // read.
        TestApp.idle();
        Activity page = TestApp.next(main);
        assertTrue(page instanceof WebActivity);
        return page;
    }

    private static WebView webView(Activity page) {
        return (WebView) page.findViewById(com.obrabex.libs.insuranceWeb.R.id.web_web);
    }

    @Test
    public void pageLoadsWithTheBridgeThatAnswersItsCalls() throws Exception {
        Activity page = openPage();
        WebView web = webView(page);
        // The URL from the link is loaded unchanged, with JavaScript on so the page can call the
        // bridge.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        ClaimsJsInterface bridge = (ClaimsJsInterface) shadowOf(web).getJavascriptInterface("Android");

        // The callback id passed in, 3, comes back as invokeCallback's first argument. Status 1
        // with a message is the answer here, because resetLogin left nobody logged in.
        bridge.Application_GetLogin("{}", 3);
        TestApp.idle();
        assertEquals("javascript:BridgeCore_Native.invokeCallback(3,{\"status\":1,\"msg\":\"请先登录\"})",
                shadowOf(web).getLastLoadedUrl());

        bridge.Application_Navigate("{\"target\":\"order_list\"}", 4);
        TestApp.idle();
        // Status 0 acknowledges the navigation, and the order list screen is started from the
        // page.
        assertEquals("javascript:BridgeCore_Native.invokeCallback(4,{\"status\":0})", shadowOf(web).getLastLoadedUrl());
        assertEquals("com.elrara.apps.vtr.payOrder.OrderListActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // the car-insurance target opens the purchase flow through its entrance
        bridge.Application_Navigate("{\"target\":\"vehicle_insurance\"}", 7);
        TestApp.idle();
        // The entrance is built from the page's start and in turn opens CarInputActivity.
        Activity entrance = TestApp.next(page);
        assertTrue(entrance instanceof CarInsuranceEntranceActivity);
        assertTrue(TestApp.next(entrance) instanceof CarInputActivity);

        View close = page.findViewById(com.obrabex.libs.insuranceWeb.R.id.title_bat_txt_close);
        // The close button stays hidden until the page calls Application_ShowClose.
        assertEquals(View.GONE, close.getVisibility());
        bridge.Application_ShowClose("{}", 5);
        TestApp.idle();
        assertEquals(View.VISIBLE, close.getVisibility());
        bridge.Application_CloseWindow("{}", 6);
        TestApp.idle();
        // Application_CloseWindow finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void serviceMenuDialsAndTheServicePopupComesByItselfAfterTwoMinutes() throws Exception {
        Activity page = openPage();
        page.findViewById(com.obrabex.libs.insuranceTitle.R.id.title_bar_imb_claims_more).performClick();
        // The menu is a PopupWindow, so it is read from the application's shadow rather than as a
        // dialog.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(com.obrabex.libs.insuranceTitle.R.id.claims_title_more_service_layout).performClick();
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service.isShowing());
        service.findViewById(com.obrabex.libs.insuranceTitle.R.id.popup_custom_service_txt_dial_phone).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
        // place the call.
        assertEquals("tel:400-000-0000", dial.getDataString());

        // another page, left alone: the service popup opens after two minutes
        Activity idle = openPage();
        // Keeps the latest dialog, so the check below needs a new one and not a dialog left from
        // the first page.
        Dialog before = ShadowDialog.getLatestDialog();
        // Advances the main looper two minutes of virtual time, running every task delayed up to
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup != before && popup.isShowing());
        assertTrue(popup.findViewById(com.obrabex.libs.insuranceTitle.R.id.popup_custom_service_txt_online_consult) != null);
        // The popup appears without finishing the page.
        assertTrue(!idle.isFinishing());
    }
}
