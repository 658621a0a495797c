/*
 * Tests paying a traffic violation on CarVtrPayActivity. Each test logs in, queries a car from a
 * bare host activity and follows the violation tab's deal button to the pay screen. It then drives
 * checkboxes and the pay button and checks the requests the StubServer recorded and what the
 * server reports back. Two static flags, PayTask.paidForTest and PayRoutes.paidForTest, decide
 * whether the Alipay step and the server report payment. Tests that set them depend on tearDown
 * clearing both. Follow-on screens are reached by peeking the started intent and then building it
 * with VtrSupport.next.
 */
package com.elrara.apps.vtr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.browser.VTRH5Activity;
import com.elrara.apps.vtr.config.WebUrls;
import com.elrara.apps.vtr.payOrder.OrderDetailActivity;
import com.elrara.apps.vtr.vtr.VtrSupport;
import com.elrara.apps.vtr.vtr.pay.CarVtrPayActivity;
import com.elrara.apps.vtr.vtr.pay.PaySuccActivity;
import com.elrara.apps.vtr.vtr.pay.VCardActivity;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayRoutes;
import stubserver.StubServer;

/** Paying a violation (vtr.pay.CarVtrPayActivity) against the stand-in server and the Alipay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayViolationTest {
    /**
     * A StubServer for this test instance; its last(path) returns the most recent request to that
     * route, and the assertions read that request's parameters.
     */
    private final StubServer server = StubServer.start();

    /**
     * Runs after every test; both flags are static, so without the reset a paid test would leave
     * later tests seeing Alipay and the server report payment.
     */
    @After
    public void tearDown() {
        PayTask.paidForTest = false;
        PayRoutes.paidForTest = false;
    }

    /** The pay screen for 京A12345's unhandled violation V1001, opened with the violation tab's deal button. */
    private CarVtrPayActivity openPay(String phone) throws Exception {
        // Login comes first because later steps read the logged-in user's auth from LoginManager
        // to call the server directly.
        VtrSupport.login(phone);
        // A plain Activity, taken through setup, gives PaySupport.queryCar a context to start the
        // car query from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaySupport.queryCar(host, "京A12345", "110000", "LSVAM4187C2184847", "E12345");
        // dealOnVtrTab returns the activity whose next started intent is the pay screen, and
        // VtrSupport.next builds that screen.
        return VtrSupport.next(PaySupport.dealOnVtrTab("V1001"), CarVtrPayActivity.class);
    }

    /** Handling paid as a service (the goals option); Alipay's answer comes back unpaid. */
    private String payUnpaid(CarVtrPayActivity pay) {
        ((CheckBox) pay.findViewById(R.id.car_vtr_pay_chb_goals_cost)).setChecked(true);
        pay.findViewById(R.id.car_vtr_pay_btn_pay).performClick();
        // The pay flow ends asynchronously, so this polls for the payment-failed toast; the reset
        // clears it so a later wait for the same text cannot pass on this old toast.
        VtrSupport.until(() -> "支付失败，请检查网络并重试".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // The order id is read from the Alipay pay-info request the server received, so a caller
        // can match it against the order opened later.
        return server.last("/v4/alipay_get_order_pay_info.json").param("orderId");
    }

    /** Adds a driver's licence on the licence screen (VCardActivity) and picks the own-licence option. */
    private void addLicence(CarVtrPayActivity pay, String name, String licenseNo, String fileNo, String gainTime) {
        pay.findViewById(R.id.car_vtr_pay_btn_add_vcard).performClick();
        // The intent is peeked rather than consumed, because receiveResult below needs this same
        // intent to route the licence form's result back.
        Intent form = shadowOf(pay).peekNextStartedActivity();
        VCardActivity vcard = VtrSupport.next(pay, VCardActivity.class);
        ((EditText) vcard.findViewById(R.id.vtr_vcard_edt_name)).setText(name);
        ((EditText) vcard.findViewById(R.id.vtr_vcard_edt_id)).setText(licenseNo);
        ((EditText) vcard.findViewById(R.id.vtr_vcard_edt_file_id)).setText(fileNo);
        ((EditText) vcard.findViewById(R.id.vtr_vcard_edt_date)).setText(gainTime);
        vcard.findViewById(R.id.vtr_vcard_btn_submit).performClick();
        // Robolectric does not carry results between activities on its own; this passes the
        // licence screen's result code and data into the pay screen's onActivityResult.
        shadowOf(pay).receiveResult(form, shadowOf(vcard).getResultCode(), shadowOf(vcard).getResultIntent());
        // The returned licence number appears on the pay screen behind a fixed label, which shows
        // the result reached it.
        assertEquals("驾驶证号:" + licenseNo, text(pay, R.id.car_vtr_pay_txt_vcard));
        ((CheckBox) pay.findViewById(R.id.car_vtr_pay_chb_vcard)).setChecked(true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void payingWithTheOwnLicenceCreatesAnOrderThatStaysUnpaid() throws Exception {
        CarVtrPayActivity pay = openPay("13705000101");
        addLicence(pay, "张伟", "440301198507150034", "440300998877", "2009-03-20");
        // With the own-licence option ticked, the total reads ¥120.00 before paying.
        assertEquals("¥120.00", text(pay, R.id.car_vtr_pay_txt_all_cost));

        pay.findViewById(R.id.car_vtr_pay_btn_pay).performClick();
        VtrSupport.until(() -> "支付失败，请检查网络并重试".equals(ShadowToast.getTextOfLatestToast()));
        // Before the Alipay request, the server saw a points check for the entered licence number
        // and an order created for violation V1001.
        assertEquals("440301198507150034", server.last("/v4/driver_license_point_get.json").param("licenseNo"));
        assertEquals("V1001", server.last("/v4/deduct_self_order_create.json").param("violationCode"));
        String orderId = server.last("/v4/alipay_get_order_pay_info.json").param("orderId");
        String auth = LoginManager.getInstance(pay).getUser().getAuth();
        // Queries the order detail directly with the user's auth; status stays 1, which this test
        // treats as unpaid.
        assertEquals(1, VtrSupport.call("/v4/order_detail.json", "auth", auth, "orderId", orderId)
                .getJSONObject("data").getInt("status"));
        // An unpaid answer starts no further screen.
        assertNull(shadowOf(pay).getNextStartedActivity());

        // The title bar's right text opens the service help page in VTRH5Activity with the
        // configured URL.
        pay.findViewById(R.id.matrixcommon_title_bar_right_txt).performClick();
        Intent help = shadowOf(pay).getNextStartedActivity();
        assertEquals(VTRH5Activity.class.getName(), help.getComponent().getClassName());
        assertEquals(WebUrls.serviceHelpPage, help.getStringExtra("url"));
    }

    @Test
    public void tooFewPointsOnTheLicenceCreateNoOrder() throws Exception {
        // A different login, and a licence whose points check fails, so the flow stops before any
        // order is created.
        CarVtrPayActivity pay = openPay("13705000104");
        addLicence(pay, "李强", "110101199003074514", "110100556677", "2012-09-15");
        pay.findViewById(R.id.car_vtr_pay_btn_pay).performClick();
        // The points check answers asynchronously, so the wait requires the latest dialog to be a
        // showing AlertDialog before its message is read.
        VtrSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("分数不足"));
        String auth = LoginManager.getInstance(pay).getUser().getAuth();
        // No order in the user's list has orderStatus 1, so the refused check created no order.
        assertFalse(VtrSupport.call("/v4/order_list.json", "auth", auth).toString().contains("\"orderStatus\":1"));
    }

    @Test
    public void paidOrderShowsTheSuccessScreenThenTheOrder() throws Exception {
        CarVtrPayActivity pay = openPay("13705000102");
        // Both flags are set, so Alipay and the server both report the order as paid.
        PayTask.paidForTest = true;
        PayRoutes.paidForTest = true;
        ((CheckBox) pay.findViewById(R.id.car_vtr_pay_chb_goals_cost)).setChecked(true);
        pay.findViewById(R.id.car_vtr_pay_btn_pay).performClick();
        // The success screen starts asynchronously; its intent is peeked so it can be reused below
        // when the result is handed back.
        VtrSupport.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent succIntent = shadowOf(pay).peekNextStartedActivity();
        PaySuccActivity succ = VtrSupport.next(pay, PaySuccActivity.class);
        succ.findViewById(R.id.pay_succ_btn_commit).performClick();
        assertTrue(succ.isFinishing());

        // Closing the success screen returns RESULT_CANCELED with no data; handing that to the pay
        // screen makes it finish and open the paid order's detail.
        shadowOf(pay).receiveResult(succIntent, Activity.RESULT_CANCELED, null);
        assertTrue(pay.isFinishing());
        OrderDetailActivity detail = VtrSupport.next(pay, OrderDetailActivity.class);
        assertEquals(PayRoutes.lastOrderId(), detail.getIntent().getStringExtra(""));
        // A paid order shows the flow layout and hides the violation action button; the unpaid
        // case below shows the reverse.
        VtrSupport.until(() -> detail.findViewById(R.id.order_detail_flow_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_violation_info_action_btn).getVisibility());
    }

    @Test
    public void alipaySayingPaidWithoutThePaymentOpensTheUnpaidOrder() throws Exception {
        CarVtrPayActivity pay = openPay("13705000103");
        // A first, unpaid attempt creates the order whose id the detail screen must later carry.
        String orderId = payUnpaid(pay);

        // Only the Alipay flag is set, so Alipay reports paid while the server still has the order
        // unpaid, and the pay screen opens that same order's detail instead of the success screen.
        PayTask.paidForTest = true;
        pay.findViewById(R.id.car_vtr_pay_btn_pay).performClick();
        VtrSupport.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        OrderDetailActivity detail = VtrSupport.next(pay, OrderDetailActivity.class);
        assertEquals(orderId, detail.getIntent().getStringExtra(""));
        VtrSupport.until(() -> detail.findViewById(R.id.order_detail_violation_info_action_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_flow_layout).getVisibility());
    }
}
