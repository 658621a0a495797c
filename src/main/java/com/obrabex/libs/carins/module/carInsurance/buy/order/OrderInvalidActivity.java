/*
 * Shows an order that is no longer valid. The title is picked from the order's status, the order
 * summary goes into a CarInsuranceOrderView, and a delete button is offered. Delete shows a
 * loading indicator and calls OrderService.deleteOrder. On success it shows a toast, exits through
 * OrderNavigator and finishes; on failure it shows a toast and stays. The back key and the title
 * back button both exit the same way.
 */
package com.obrabex.libs.carins.module.carInsurance.buy.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceStat;
import com.obrabex.libs.carins.service.log.AppLogger;

/**
 * 订单失效
 */
public class OrderInvalidActivity extends BaseActivity {

    private CarInsuranceOrderInfo orderInfo;

    /**
     * Puts the order under "order_info", the key loadExtras reads.
     */
    public static void launch(Activity fromActivity, CarInsuranceOrderInfo orderInfo) {
        AppLogger.log("CarInsuranceLog", "car insurance order invalid");
        Intent intent = new Intent(fromActivity, OrderInvalidActivity.class);
        intent.putExtra("order_info", orderInfo);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page view is recorded before the extras are checked, so it is counted even if the
        // page closes at once.
        CarInsuranceStat.onEvent(this,"pv_car_insurance_order_invalid");

        if(!loadExtras()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_car_insurance_order_invalid);
        initViews();
    }

    /**
     * Assigns orderInfo as well as testing it. Unlike the data error page, no particular status is
     * required here.
     */
    private boolean loadExtras() {
        orderInfo = (CarInsuranceOrderInfo) getIntent().getSerializableExtra("order_info");
        return orderInfo != null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used by both the back key and the title back button. The delete success path repeats the
     * same exit and finish pair.
     */
    void exitPage() {
        OrderNavigator.exit(this);
        finish();
    }

    private void initViews() {
        ClaimsTitleFragment title = (ClaimsTitleFragment) getFragmentManager().findFragmentById(R.id.order_invalid_layout_title);
        // Status 8 gets the cancelled title, 9 the expired title, and any other status a generic
        // "my orders" title.
        if(orderInfo.getStatus() == 8) {
            title.setTitle("订单已取消");
        } else if(orderInfo.getStatus() == 9) {
            title.setTitle("订单已过期");
        } else {
            title.setTitle("我的订单");
        }
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        CarInsuranceOrderView orderView = (CarInsuranceOrderView) findViewById(R.id.order_invalid_order);
        orderView.setOrderInfo(orderInfo);

        findViewById(R.id.order_invalid_btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder();
            }
        });
    }

    /**
     * The loading indicator is dismissed first in each of the two callbacks.
     */
    void deleteOrder() {
        LoadingHelper.show(this);

        OrderService.deleteOrder(orderInfo.getOrderId(), new OrderService.IOrderDelListener() {
            @Override
            public void onOrderDelSuccess() {
                LoadingHelper.dismiss();
                ToastUtil.show(OrderInvalidActivity.this, "订单已删除");
                OrderNavigator.exit(OrderInvalidActivity.this);
                finish();
            }

            @Override
            public void onOrderDelFail(String errMsg) {
                LoadingHelper.dismiss();
                // On failure the page stays open, so the delete button can be pressed again.
                ToastUtil.show(OrderInvalidActivity.this, "订单删除失败");
            }
        });
    }
}
