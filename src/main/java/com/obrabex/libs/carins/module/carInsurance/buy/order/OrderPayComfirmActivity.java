/*
 * Shows a created order that is awaiting payment and offers several ways to settle its state. The
 * confirm button and the dialog's positive choice both tell the server the order is paid, then
 * pass the held order to the state strategy. The pay button asks the server to check payment and
 * moves on through the strategy only when the status differs from the one held here. The back key
 * and the title back button both open a dialog that either confirms payment or exits through
 * OrderNavigator. A result for request code 33333 waits three seconds, queries the status and
 * compares it the same way.
 */
package com.obrabex.libs.carins.module.carInsurance.buy.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.DialogBuilder;
import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceStat;
import com.obrabex.libs.carins.module.carInsurance.buy.order.stateStragegy.IStateStragegy;
import com.obrabex.libs.carins.service.image.ImageLoader;
import com.obrabex.libs.carins.service.image.ImageUrlBuilder;
import com.obrabex.libs.carins.service.log.AppLogger;

/**
 * 支付主导页面
 */
public class OrderPayComfirmActivity extends BaseActivity {

    /**
     * Set once from the intent and never replaced by replies. The status comparisons in
     * handleOrderUpdate and checkPaymentStatus are made against it.
     */
    CarInsuranceOrderInfo orderInfo;
    private IStateStragegy stateStrategy;

    /**
     * Both extras must be Serializable; loadExtras reads them under the same keys and closes the
     * page if either is missing.
     */
    public static void launch(Activity fromActivity, CarInsuranceOrderInfo orderInfo, IStateStragegy stateStragegy) {
        AppLogger.log("CarInsuranceLog", "car insurance order payComfirm");
        Intent intent = new Intent(fromActivity, OrderPayComfirmActivity.class);
        intent.putExtra("order_info", orderInfo);
        intent.putExtra("state_stragegy", stateStragegy);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page view is recorded before the extras are checked.
        CarInsuranceStat.onEvent(this,"pv_car_insurance_order_comfirm_pay");

        if(!loadExtras()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_car_insurance_order_pay_comfirm);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code leads to the refresh, while other request codes go to the base class.
        if(33333 == requestCode) {
            waitAndRefresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean loadExtras() {
        orderInfo = (CarInsuranceOrderInfo) getIntent().getSerializableExtra("order_info");
        stateStrategy = (IStateStragegy) getIntent().getSerializableExtra("state_stragegy");
        return orderInfo != null && stateStrategy != null;
    }

    private void initViews() {
        ClaimsTitleFragment title = (ClaimsTitleFragment) getFragmentManager().findFragmentById(R.id.order_pay_comfirm_layout_title);
        title.setTitle("等待支付");
        // The title back button behaves like the back key and asks for confirmation instead of
        // leaving.
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaymentConfirmDialog();
            }
        });

        //公司
        ImageView img_company = (ImageView) findViewById(R.id.order_pay_comfirm_img_company);
        ImageLoader.display(ImageUrlBuilder.build(orderInfo.getOrderCompanyIcon()), img_company, "type_rect");

        //编号
        ((TextView) findViewById(R.id.order_pay_comfirm_txt_car)).setText("你提交的"+orderInfo.getCarPlantNo()+"车险订单已生成");
        ((TextView) findViewById(R.id.order_pay_comfirm_txt_order)).setText("订单编号:"+orderInfo.getOrderId());
        ((TextView) findViewById(R.id.order_pay_comfirm_txt_order_time)).setText("订单创建时间:"+orderInfo.getCreatedDate());

        // Confirm sends the server-side paid confirmation directly, without showing the dialog
        // first.
        findViewById(R.id.order_pay_comfirm_btn_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPaid();
            }
        });

        // The pay button asks the server for the payment state rather than opening a payment page.
        findViewById(R.id.order_pay_comfirm_btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPaymentStatus();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the only way to leave is the dialog's negative choice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showPaymentConfirmDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The positive choice runs the same confirmPaid as the confirm button. The negative choice
     * leaves through OrderNavigator.exit without telling the server anything.
     */
    void showPaymentConfirmDialog() {
        new DialogBuilder(this)
                .setMessage("您的保单已核保成功，只要完成支付就能给爱车投保了，请确认是否已支付成功？")
                .setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmPaid();
                    }
                })
                .setNegativeButton("放弃支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrderNavigator.exit(OrderPayComfirmActivity.this);
                    }
                })
                .create().show();
    }

    /**
     * The indicator covers the whole 3000 ms wait and is dismissed just before the query starts,
     * so no indicator shows while the query runs.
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
                        ToastUtil.show(OrderPayComfirmActivity.this, "订单查询失败，请稍后重试");
                    }

                    @Override
                    public void onFetchInsuranceStatusSuccess(CarInsuranceOrderInfo newOrderInfo) {
                        handleOrderUpdate(newOrderInfo);
                    }
                });
            }
        }, 3000);
    }

    /**
     * If the status matches the one held since launch, both 4 for example, a toast asks the user
     * to confirm payment and the page stays. Any other status lets the strategy pick the next
     * page.
     */
    void handleOrderUpdate(CarInsuranceOrderInfo newOrderInfo) {
        if(newOrderInfo.getStatus() == orderInfo.getStatus()) {
            ToastUtil.show(OrderPayComfirmActivity.this, "请确定是否支付成功");
        } else {
            stateStrategy.transform(OrderPayComfirmActivity.this, newOrderInfo);
        }
    }

    /**
     * On success the strategy gets the order held since launch, not fresh server data, because
     * this callback carries none. On failure the server's message is shown as it is.
     */
    void confirmPaid() {
        LoadingHelper.show(this);

        OrderService.confirmPay(orderInfo.getOrderId(), new OrderService.IConfirmPayListener() {
            @Override
            public void onFail(String errMsg) {
                LoadingHelper.dismiss();
                ToastUtil.show(OrderPayComfirmActivity.this, errMsg);
            }

            @Override
            public void onServerConfirmPaySuccess() {
                LoadingHelper.dismiss();
                stateStrategy.transform(OrderPayComfirmActivity.this, orderInfo);
            }
        });
    }

    /**
     * Unlike handleOrderUpdate, an unchanged status here prompts the user to ask the insurer about
     * the result by text message; a changed status goes to the strategy. Both callbacks dismiss
     * the indicator first.
     */
    void checkPaymentStatus() {
        LoadingHelper.show(this);
        OrderService.checkPay(orderInfo.getOrderId(), new OrderService.IPayCheckListener() {
            @Override
            public void onFail(String errMsg) {
                LoadingHelper.dismiss();
                ToastUtil.show(OrderPayComfirmActivity.this, errMsg);
            }

            @Override
            public void onFetchInsurancePayCheckSuccess(CarInsuranceOrderInfo newOrderInfo) {
                LoadingHelper.dismiss();
                if(newOrderInfo.getStatus() == orderInfo.getStatus()) {
                    ToastUtil.show(OrderPayComfirmActivity.this, "请发短信给保险公司咨询支付结果");
                } else {
                    stateStrategy.transform(OrderPayComfirmActivity.this, newOrderInfo);
                }
            }
        });
    }
}
