/*
 * Waiting screen shown while a policy is being created for an order. onCreate reads the order and
 * a state strategy from the intent and closes at once if either is missing. Otherwise it creates a
 * poller for the order and sends one status query. A successful reply replaces the stored order
 * and lets the strategy decide which page comes next; a failed reply only shows a toast. The
 * poller is stopped in onDestroy.
 */
package com.obrabex.libs.carins.module.carInsurance.buy.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.module.carInsurance.buy.order.stateStragegy.IStateStragegy;

/**
 * 创建份单中
 * 启动该Activity必须给出{@link #orderInfo}、{@link #stateStrategy}
 */
public class OrderInsuranceCreatingActivity extends BaseActivity {

    /**
     * Package-visible and replaced by each successful status reply.
     */
    CarInsuranceOrderInfo orderInfo;
    IStateStragegy stateStrategy;
    private OrderCreatingPoller creatingPoller;

    /**
     * Both extras must be Serializable, and loadExtras reads them back under the same keys.
     */
    public static void launch(Activity fromActivity, CarInsuranceOrderInfo orderInfo, IStateStragegy stateStragegy) {
        Intent intent = new Intent(fromActivity, OrderInsuranceCreatingActivity.class);
        intent.putExtra("order_info", orderInfo);
        intent.putExtra("state_stragegy", stateStragegy);
        fromActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!loadExtras()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_car_insurance_order_insurance_creating);
        startPolling();
    }

    private void startPolling() {
        creatingPoller = new OrderCreatingPoller(orderInfo);
        queryOrderState();
    }

    /**
     * Queries by order id and passes this activity to the strategy's transform, so the next page
     * is launched from here.
     */
    void queryOrderState() {
        OrderService.queryInsuranceStatus(orderInfo.getOrderId(), new OrderService.IInsuranceCreatingListener() {
            @Override
            public void onFail(String errMsg) {
                ToastUtil.show(OrderInsuranceCreatingActivity.this, "订单查询失败，请稍后重试");
            }

            @Override
            public void onFetchInsuranceStatusSuccess(CarInsuranceOrderInfo newOrderInfo) {
                // Stored before transform so the field matches the order the strategy acted on.
                orderInfo = newOrderInfo;
                stateStrategy.transform(OrderInsuranceCreatingActivity.this, newOrderInfo);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to OrderNavigator.exit instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where loadExtras failed and startPolling never ran.
        if(creatingPoller != null) creatingPoller.stop();
        super.onDestroy();
    }

    private boolean loadExtras() {
        orderInfo = (CarInsuranceOrderInfo) getIntent().getSerializableExtra("order_info");
        stateStrategy = (IStateStragegy) getIntent().getSerializableExtra("state_stragegy");
        return orderInfo != null && stateStrategy != null;
    }

    private void exitPage() {
        OrderNavigator.exit(this);
    }
}
