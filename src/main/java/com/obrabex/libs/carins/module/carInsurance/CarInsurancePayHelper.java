/*
 * Starts the car-insurance flow from outside it. A new purchase opens the car input form. An
 * existing order is first queried for its status, and the returned order is handed to
 * PayStateStragegy, which picks the screen. The order path is asynchronous, so nothing opens until
 * the status query answers.
 */
package com.obrabex.libs.carins.module.carInsurance;

import android.app.Activity;

import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.module.carInsurance.buy.order.CarInsuranceOrderInfo;
import com.obrabex.libs.carins.module.carInsurance.buy.order.OrderService;
import com.obrabex.libs.carins.module.carInsurance.buy.order.stateStragegy.PayStateStragegy;
import com.obrabex.libs.carins.module.carInsurance.info.CarInputActivity;

/**
 * The entrance's two ways in: a new purchase (the car form), or an order to pay.
 */
public class CarInsurancePayHelper {

    public static void startInsurance(Activity activity, int requestCode) {
        // The requestCode is passed on unchanged to CarInputActivity.start4.
        CarInputActivity.start4(activity, requestCode);
    }

    /** The order's current status picks its screen. */
    public static void goPay(final Activity activity, String orderId) {
        OrderService.queryInsuranceStatus(orderId, new OrderService.IInsuranceCreatingListener() {
            @Override
            public void onFail(String errMsg) {
                // A failed query only shows a toast; the activity stays open and no screen is
                // chosen.
                ToastUtil.show(activity, "订单查询失败，请稍后重试");
            }

            @Override
            public void onFetchInsuranceStatusSuccess(CarInsuranceOrderInfo newOrderInfo) {
                // The freshly queried order decides the next screen through the strategy's
                // transform, so a status that changed since the caller last saw it is respected.
                new PayStateStragegy().transform(activity, newOrderInfo);
            }
        });
    }
}
