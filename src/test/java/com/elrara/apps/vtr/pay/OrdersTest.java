package com.elrara.apps.vtr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.LoginActivity;
import com.elrara.apps.vtr.payOrder.OrderAdapter;
import com.elrara.apps.vtr.payOrder.OrderDetailActivity;
import com.elrara.apps.vtr.payOrder.OrderListActivity;
import com.elrara.apps.vtr.payOrder.RefundApplySuccessActivity;
import com.elrara.apps.vtr.vtr.VtrSupport;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My orders (OrderListActivity) and an order's page (OrderDetailActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private final StubServer server = StubServer.start();

    /** The user's cars 京A12345 (order O20160211001, being handled) and 苏E88888 (O20151221002, failed). */
    private void queryCars() {
        // A plain activity is used only as the context for the car queries.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaySupport.queryCar(host, "京A12345", "110000", "LSVAM4187C2184847", "E12345");
        PaySupport.queryCar(host, "苏E88888", "320500", "LFV2A21K6D4012345", "88888A");
    }

    /** vtr://orders opened from the main screen through DeepLinkRouter, after the program's start. */
    private OrderListActivity openOrders() throws Exception {
        Activity main = TestApp.start();
        // Clearing here lets VtrSupport.next find the order list as the next started screen.
        shadowOf(main).clearNextStartedActivities();
        // openUrl returns true when it handled the link.
        assertTrue(DeepLinkRouter.openUrl(main, "vtr://orders"));
        return VtrSupport.next(main, OrderListActivity.class);
    }

    private OrderAdapter orders(OrderListActivity list) {
        ListView view = list.findViewById(R.id.order_list_lv_order_list);
        // Orders load asynchronously, so the adapter is set some time after the list opens.
        VtrSupport.until(() -> view.getAdapter() != null);
        return (OrderAdapter) view.getAdapter();
    }

    /**
     * Builds a fresh row view with no convertView on each call, so a row fetched before a change
     * does not show it; callers fetch the row again.
     */
    private View row(OrderListActivity list, int position) {
        ListView view = list.findViewById(R.id.order_list_lv_order_list);
        return orders(list).getView(position, null, view);
    }

    @Test
    public void myOrdersAskForLoginThenPayAndRefund() throws Exception {
        // Logging out first makes the list start the login screen.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        OrderListActivity list = openOrders();
        VtrSupport.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        // Peek leaves the intent in the queue for VtrSupport.next and keeps it for the
        // receiveResult below.
        Intent loginIntent = shadowOf(list).peekNextStartedActivity();
        VtrSupport.login(VtrSupport.next(list, LoginActivity.class), "13705000501");
        queryCars();
        String auth = LoginManager.getInstance(list).getUser().getAuth();
        // Created after the cars are queried, so the unpaid order exists before the list reloads.
        String unpaid = VtrSupport.call("/v4/order_create.json", "auth", auth, "violationCode", "V1001")
                .getJSONObject("data").getString("orderId");
        // The login result is delivered only now, so the list loads with all three orders present.
        shadowOf(list).receiveResult(loginIntent, Activity.RESULT_OK, null);

        OrderAdapter orders = orders(list);
        // Three rows: the order just created plus the two orders of the queried cars.
        assertEquals(3, orders.getCount());
        assertEquals(unpaid, orders.getOrder(0).getOrderId());
        assertEquals("处理中", ((TextView) row(list, 1).findViewById(R.id.item_order_order_status_right)).getText().toString());

        row(list, 0).findViewById(R.id.item_order_go_to_pay).performClick();
        VtrSupport.until(() -> "订单未完成，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment leaves the order's status at 1.
        assertEquals(1, orders.getOrder(0).getStatus());

        row(list, 2).findViewById(R.id.item_order_go_to_refund).performClick();
        VtrSupport.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        RefundApplySuccessActivity refunded = VtrSupport.next(list, RefundApplySuccessActivity.class);
        assertTrue(((TextView) refunded.findViewById(R.id.order_refund_apply_tip_txt)).getText().toString()
                .contains("退款金额：320"));

        // Tapping a row opens the order page for that row's order.
        row(list, 1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("O20160211001", detail.getStringExtra(""));
    }

    @Test
    public void refundFromTheOrderPageChangesItsState() throws Exception {
        VtrSupport.login("13705000502");
        queryCars();
        OrderListActivity list = openOrders();
        // The second row's order has status 7 before the refund.
        assertEquals(7, orders(list).getOrder(1).getStatus());
        row(list, 1).performClick();
        // Builds the order page from the intent the list started, because Robolectric only records
        // started activities and does not launch them.
        ActivityController<OrderDetailActivity> page =
                Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        OrderDetailActivity detail = page.get();
        View action = detail.findViewById(R.id.order_detail_violation_info_action_btn);
        VtrSupport.until(() -> action.getVisibility() == View.VISIBLE);

        action.performClick();
        VtrSupport.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        RefundApplySuccessActivity refunded = VtrSupport.next(detail, RefundApplySuccessActivity.class);
        assertTrue(((TextView) refunded.findViewById(R.id.order_refund_apply_tip_txt)).getText().toString()
                .contains("退款金额：320"));

        // The pause and resume cycle makes the page refresh, after which the refund action is
        // hidden.
        page.pause().resume();
        VtrSupport.until(() -> action.getVisibility() == View.GONE);
        OrderListActivity again = openOrders();
        // The refunded order now has status 5 in a newly opened list.
        assertEquals(5, orders(again).getOrder(1).getStatus());
    }
}
