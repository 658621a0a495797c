/*
 * Payment step for an order. Once it has both an order and a state strategy, it opens the pay page
 * for the order's pay URL with request code 1000 and blocks the back key. When that page returns,
 * it shows a loading indicator for three seconds and then queries the order status. It either
 * reports an unchanged status to OrderNavigator or hands the new order to the strategy. The order
 * held here is the one from the intent, so "unchanged" means the same status as at launch.
 */
package com.obrabex.libs.carins.module.carInsurance.buy.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.module.carInsurance.buy.order.stateStragegy.IStateStragegy;
import com.obrabex.libs.carins.service.log.AppLogger;

/**
 * 支付中
 * 调用该页面必须给订单信息{@link CarInsuranceOrderInfo}和
 *             状态切换策略{@link IStateStragegy}
 */
public class OrderInsurancePayingActivity extends BaseActivity {

    CarInsuranceOrderInfo orderInfo;
    private IStateStragegy stateStrategy;

    public static void launch(Activity fromActivity, CarInsuranceOrderInfo orderInfo, IStateStragegy stateStragegy) {
        AppLogger.log("CarInsuranceLog", "car insurance order insurancePaying");
        Intent intent = new Intent(fromActivity, OrderInsurancePayingActivity.class);
        intent.putExtra("order_info", orderInfo);
        intent.putExtra("state_stragegy", stateStragegy);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!loadExtras()) {
            finish();
            return;
        }

        // Runs only on a first creation, so after a recreate with saved state the pay page is not
        // opened a second time.
        if (savedInstanceState == null) {
            startPayment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed so the user cannot leave this page while payment runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 支付页面，屏蔽返回按钮
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean loadExtras() {
        orderInfo = (CarInsuranceOrderInfo) getIntent().getSerializableExtra("order_info");
        stateStrategy = (IStateStragegy) getIntent().getSerializableExtra("state_stragegy");
        return orderInfo != null && stateStrategy != null;
    }

    private void startPayment() {
        // The request code 1000 must match the check in onActivityResult.
        OrderNavigator.openPayPage(this, orderInfo.getPayUrl(), 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the pay page triggers the refresh; only the request code is
        // checked.
        if(requestCode == 1000) {
            waitAndRefresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The 3000 ms delay is posted to a Handler on the calling thread, which is the main thread
     * here because onActivityResult runs there.
     */
    private void waitAndRefresh() {
        LoadingHelper.show(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingHelper.dismiss();
                OrderService.queryInsuranceStatus(orderInfo.getOrderId(), new OrderService.IInsuranceCreatingListener() {
                    @Override
                    public void onFail(String errMsg) {
                        ToastUtil.show(OrderInsurancePayingActivity.this, "订单查询失败，请稍后重试");
                    }

                    @Override
                    public void onFetchInsuranceStatusSuccess(CarInsuranceOrderInfo newOrderInfo) {
                        handleOrderUpdate(newOrderInfo);
                    }
                });
            }
        }, 3000);
    }

    void handleOrderUpdate(CarInsuranceOrderInfo newOrderInfo) {
        // Compares against the status held since launch. If both are 5, for example,
        // OrderNavigator.onPayResultUnchanged gets the new order and the strategy; any differing
        // status goes to the strategy's transform.
        if(newOrderInfo.getStatus() == orderInfo.getStatus()) {
            OrderNavigator.onPayResultUnchanged(OrderInsurancePayingActivity.this, newOrderInfo, stateStrategy);
        } else {
            stateStrategy.transform(this, newOrderInfo);
        }
    }
}
