/*
 * Lists the signed-in user's orders, lets the user pay or request refunds from a row, and ticks
 * countdowns on unpaid orders. After login, or at once if already logged in, loadOrders fetches
 * the list, installs a new OrderAdapter and starts a one-second tick. The tick repeats while any
 * order still has time left. Paying re-reads that order's detail and redraws if its status
 * changed. A refund request opens the success screen and marks the list for reloading when this
 * screen resumes.
 */
package com.elrara.apps.vtr.payOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.LoginFacade;
import com.elrara.apps.vtr.vtr.pay.AlipayPayer;
import com.obrabex.libs.insuranceBase.dialog.LoadingDialog;
import com.obrabex.libs.insuranceBase.util.ToastHelper;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixlogin.LoginManager;

import java.util.List;

public class OrderListActivity extends BaseActivity implements OrderAdapter.OrderActionListener {

    public static void start(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, OrderListActivity.class);
        activity.startActivity(intent);
    }

    protected LinearLayout titleLeftLayout;
    protected TextView titleText;
    protected ListView orderListView;
    protected TextView emptyView;

    /**
     * The same list object the adapter was built with, so item changes made here show after
     * notifyDataSetChanged. It is null until the first successful load, and the tick starts only
     * after that load.
     */
    private List<OrderItem> orders;

    private OrderAdapter adapter;

    /**
     * Set by a successful refund request so onResume reloads once the user returns from the refund
     * success screen.
     */
    private boolean refreshPending = false;

    /**
     * Runs on the main thread so it can touch the adapter. Message 10 is one tick: each waiting
     * order recomputes its countdown, the list redraws, and another tick is posted only if some
     * order is still counting down. When the last one expires, its status becomes 4, the redraw
     * moves it to the closed layout, and the chain stops.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 10 && !hasBeenDestroyed()) {
                // An empty list ends the chain without redrawing or rescheduling.
                if (orders.size() == 0) {
                    return;
                }

                boolean schedule = false;
                for (OrderItem item: orders){
                    if (item.isWaitingPay()){
                        if (item.updateRemainTime()) {
                            schedule = true;
                        }
                    }
                }

                adapter.notifyDataSetChanged();
                if (schedule){
                    scheduleRefresh();
                }
            }
        }
    };

    /**
     * Posted with a delay by scheduleRefresh; it only sends the tick message, and the handler does
     * the work.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(10);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_order_list);

        initViews();
    }

    private void initViews() {
        titleLeftLayout = findViewById(R.id.matrixcommon_title_bar_left_linearlayout);
        titleText = findViewById(R.id.matrixcommon_title_bar_title_txt);
        orderListView = findViewById(R.id.order_list_lv_order_list);

        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText("我的订单");
        emptyView = findViewById(R.id.order_list_tv_no_orders);
        // Without a session, loading waits for the login command, which reloads on success and
        // closes this screen on failure.
        if (LoginManager.getInstance(OrderListActivity.this).isLoggedIn()){
            loadOrders();
        } else {
            LoginFacade.loginActivity(OrderListActivity.this, new OrderListActivityLoginCmd());
        }
    }

    private void loadOrders(){
        // Each successful load builds a new adapter around the returned list, replacing the
        // previous adapter and list.
        OrderApi.getOrderList(OrderListActivity.this, LoginManager.getInstance(OrderListActivity.this).getUser().getAccessToken(), new OrderApi.OrderListCallback() {
            @Override
            public void onSuccess(List<OrderItem> items) {
                if (!hasBeenDestroyed()) {
                    orders = items;
                    adapter = new OrderAdapter(items, OrderListActivity.this);
                    orderListView.setAdapter(adapter);
                    showOrderList();

                    scheduleRefresh();
                }
            }

            @Override
            public void onFailure() {
                if (!hasBeenDestroyed()) {
                    showEmptyState();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after the request starts, not when it completes, so a failed
        // reload is not retried on the next resume.
        if (refreshPending) {
            loadOrders();
            refreshPending = false;
        }
    }

    private void scheduleRefresh() {
        handler.postDelayed(refreshTask, 1000);
    }

    private void showEmptyState(){
        emptyView.setVisibility(View.VISIBLE);
        orderListView.setVisibility(View.GONE);
    }

    private void showOrderList(){
        emptyView.setVisibility(View.GONE);
        orderListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOrderClick(OrderItem item) {
        OrderDetailActivity.start(this, item.getOrderId());
    }

    @Override
    public void onPay(final OrderItem item) {
        // On success the order's status is re-read from the server rather than assumed to be paid;
        // on failure a toast asks the user to retry.
        AlipayPayer.pay(OrderListActivity.this, item.getOrderId(), new AlipayPayer.PayCallback() {
            @Override
            public void onSuccess(String orderId) {
                if (!hasBeenDestroyed()) {
                    refreshOrderStatus(item);
                }
            }

            @Override
            public void onFailure() {
                if (!hasBeenDestroyed()) {
                    ToastUtil.showToast(OrderListActivity.this, "订单未完成，请重试");
                }
            }
        });
    }

    @Override
    public void onRefund(String orderId) {
        OrderApi.applyRefund(this, LoginManager.getInstance(OrderListActivity.this).getUser().getAccessToken(), orderId, new OrderApi.RefundCallback() {
            @Override
            public void onSuccess(RefundResult result) {
                // Only sets the flag; the reload happens in onResume once this screen is visible
                // again. result.getPrice is passed on as cents.
                refreshPending = true;
                RefundApplySuccessActivity.start(OrderListActivity.this, result.getPrice());
            }

            @Override
            public void onFailure() {
                ToastHelper.show(OrderListActivity.this, "网络错误，请重试");
            }
        });
    }

    private void refreshOrderStatus(final OrderItem item) {
        LoadingDialog.show(OrderListActivity.this);

        final String accessToken = LoginManager.getInstance(OrderListActivity.this).getUser().getAccessToken();
        OrderApi.getOrderDetail(this, item.getOrderId(), accessToken, new OrderApi.OrderCallback() {
            @Override
            public void onSuccess(OrderDetailEntity orderDetail) {
                if (hasBeenDestroyed()) {
                    return;
                }
                LoadingDialog.dismiss();

                int oldStatus = item.getStatus();

                // No redraw is needed when the server status matches the one already shown.
                if (oldStatus == orderDetail.getStatus()) {
                    return;
                }

                // applyDetail changes the item inside the adapter's list, so the redraw can switch
                // the row to the layout for its new status.
                item.applyDetail(orderDetail);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                LoadingDialog.dismiss();
                ToastUtil.showToast(OrderListActivity.this, "网络有问题，稍后再试");
            }
        });
    }

    /**
     * Receives the activity as a plain Object and casts it, so it must only be registered for an
     * OrderListActivity. Login success loads the orders; login failure finishes the screen.
     */
    public static class OrderListActivityLoginCmd extends LoginFacade.AbsActivityLoginCmd {

        @Override
        public void onLoginFailed(Object obj) {
            close((OrderListActivity)obj);
        }

        @Override
        public void onLoginSuccess(Object obj) {
            reload((OrderListActivity)obj);
        }

        public void reload(OrderListActivity orderListActivity){
             orderListActivity.loadOrders();
        }

        public void close(OrderListActivity orderListActivity){
            orderListActivity.finish();
        }
    }
}
