/*
 * Follows an order through the screens its status leads to. placedOrder posts the create request
 * itself with a priced session and parses the reply, so each test starts from an order in status
 * 1. An underwritten order goes from the creating screen to the paying screen and its web cashier
 * page. Coming back unpaid leads after a delay to the pay confirmation, which finds no payment. An
 * order marked paid on the server reaches the success screen, and an order with a wrong ID card
 * reaches the data error screen and can then be deleted.
 */
package com.obrabex.libs.carins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrabex.libs.carins.module.carInsurance.PaySuccActivity;
import com.obrabex.libs.carins.module.carInsurance.buy.order.CarInsuranceOrderInfo;
import com.obrabex.libs.carins.module.carInsurance.buy.order.OrderDataErrorActivity;
import com.obrabex.libs.carins.module.carInsurance.buy.order.OrderInsuranceCreatingActivity;
import com.obrabex.libs.carins.module.carInsurance.buy.order.OrderInsurancePayingActivity;
import com.obrabex.libs.carins.module.carInsurance.buy.order.OrderInvalidActivity;
import com.obrabex.libs.carins.module.carInsurance.buy.order.OrderPayComfirmActivity;
import com.obrabex.libs.carins.module.carInsurance.buy.order.stateStragegy.PayStateStragegy;
import com.obrabex.libs.insuranceWeb.WebActivity;
import com.obrabex.libs.insuranceWeb.WebShowStragegy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.CarInsRoutes;

/** The order's screens by its status; paying is billing, and the stand-in leaves orders unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /** An order placed (status 1: underwriting) for the insured person's ID card. */
    private static CarInsuranceOrderInfo placedOrder(String idCard) throws Exception {
        // Only one company is priced, so the create request below can name that company's id.
        String session = Carins.pricedSession("440300", "粤B12345", "anxing");
        // The create request sends the insured person's name, ID card and phone, with payByWallet
        // "0".
        JSONObject order = Carins.post("/mobile/v4/insurance/order/create.sgi", "sessionId", session, "companyId", "anxing",
                "name", "张伟", "idCard", idCard, "phone", "13800000000", "payByWallet", "0");
        // Parsing the create reply yields the order info the screens take; its status is 1.
        return CarInsuranceOrderInfo.parse(order);
    }

    @Test
    public void underwrittenOrderOpensThePayPageAndStaysUnpaid() throws Exception {
        CarInsuranceOrderInfo order = placedOrder("11010519491231002X");
        Activity host = Carins.host();
        // The creating screen asks for the order's status and starts the screen that status calls
        // for, using the pay strategy passed here.
        OrderInsuranceCreatingActivity.launch(host, order, new PayStateStragegy());
        Activity creating = Carins.next(host);
        // Waits until the creating screen has started something, because that choice waits on the
        // status reply.
        Carins.await(() -> Carins.started(creating) != null);
        Activity paying = Carins.next(creating);
        assertTrue(paying instanceof OrderInsurancePayingActivity);

        // The paying screen opens the web page for a result, so the result can be returned below.
        ShadowActivity.IntentForResult payPage = shadowOf(paying).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), payPage.intent.getComponent().getClassName());
        WebShowStragegy page = (WebShowStragegy) payPage.intent.getSerializableExtra("web_show_stragegy");
        // The cashier URL carries the order's id as its orderId parameter.
        assertEquals("http://insurance.service.example/pay/cashier.html?orderId=" + order.getOrderId(), page.getUrl());
        // The same launch is also recorded as a plain start; draining it here keeps the later
        // check on what the paying screen started from seeing the web page.
        shadowOf(paying).getNextStartedActivity();
        // back from the pay page (nothing paid): the status is asked again after 3 s
        shadowOf(paying).receiveResult(payPage.intent, Activity.RESULT_CANCELED, null);
        // Moving the main looper's clock on by 3 s runs the delayed status query that follows a
        // cancelled payment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Carins.await(() -> Carins.started(paying) != null);
        Activity confirm = Carins.next(paying);
        assertTrue(confirm instanceof OrderPayComfirmActivity);

        confirm.findViewById(R.id.order_pay_comfirm_btn_comfirm).performClick();
        // Confirming asks the server, which still has the order unpaid, so a toast is shown and no
        // screen is started.
        Carins.await(() -> "未查询到支付结果，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, Carins.started(confirm));
    }

    @Test
    public void aPaymentTheServerGotLeadsToTheOrdersDetail() throws Exception {
        CarInsuranceOrderInfo order = placedOrder("11010519491231002X");
        // The status query returns the order as underwritten; that reply, not the create reply, is
        // what the confirm screen is given.
        JSONObject underwritten = Carins.post("/mobile/v4/insurance/order/status.sgi", "orderId", order.getOrderId());
        // The server marks the order paid before any screen asks, so the next status check sees a
        // payment.
        CarInsRoutes.markPaidForTest(order.getOrderId());
        Activity host = Carins.host();
        // The confirm screen is launched directly, skipping the pay page entirely.
        OrderPayComfirmActivity.launch(host, CarInsuranceOrderInfo.parse(underwritten), new PayStateStragegy());
        Activity confirm = Carins.next(host);
        confirm.findViewById(R.id.order_pay_comfirm_btn_pay).performClick();
        Carins.await(() -> Carins.started(confirm) != null);
        Activity succ = Carins.next(confirm);
        assertTrue(succ instanceof PaySuccActivity);
        ListView lines = (ListView) succ.findViewById(R.id.pay_succ_list_insurance);
        // Before the details load the list holds only the header and footer, so a count above 2
        // means detail lines are present.
        Carins.await(() -> lines.getAdapter().getCount() > 2);
        // header, the detail lines, footer: the last line is the payment state
        int last = lines.getAdapter().getCount() - 2;
        TextView state = (TextView) lines.getAdapter().getView(last, null, lines).findViewById(R.id.pay_succ_item_txt_value);
        assertEquals("已支付", state.getText().toString());

        // the footer's button downloads the app over HTTPS
        lines.getAdapter().getView(lines.getAdapter().getCount() - 1, null, lines).findViewById(R.id.order_list_submit).performClick();
        // The download manager's shadow records each request made, and the last one is the footer
        // button's download.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) succ.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals("https://d.download.example/download.php?channel=1004023",
                shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri().toString());
    }

    @Test
    public void wrongDataIsShownAndTheOrderCanBeDeleted() throws Exception {
        // This ID card is the one the server reports as wrong, so creating leads to the data error
        // screen instead of paying.
        CarInsuranceOrderInfo order = placedOrder("110105194912310021");
        Activity host = Carins.host();
        OrderInsuranceCreatingActivity.launch(host, order, new PayStateStragegy());
        Activity creating = Carins.next(host);
        Carins.await(() -> Carins.started(creating) != null);
        Activity error = Carins.next(creating);
        assertTrue(error instanceof OrderDataErrorActivity);
        LinearLayout tips = (LinearLayout) error.findViewById(R.id.order_data_error_layout_tips);
        // There is one tip row for the single bad field; its child 1 holds the tip text.
        assertEquals(1, tips.getChildCount());
        assertEquals("被保险人身份证号有误",
                ((TextView) ((LinearLayout) tips.getChildAt(0)).getChildAt(1)).getText().toString());

        // The error screen's intent carries the order info, and the invalid screen is launched
        // from the host with it.
        CarInsuranceOrderInfo rejected = (CarInsuranceOrderInfo) error.getIntent().getSerializableExtra("order_info");
        OrderInvalidActivity.launch(host, rejected);
        Activity invalid = Carins.next(host);
        // Deleting finishes the invalid screen and shows a toast confirming the deletion.
        invalid.findViewById(R.id.order_invalid_btn_del).performClick();
        Carins.await(invalid::isFinishing);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
    }
}
