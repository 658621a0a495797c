package com.obrabex.libs.carins.module.carInsurance.buy.order;

import android.app.Activity;

import com.obrabex.libs.carins.module.carInsurance.buy.order.stateStragegy.IStateStragegy;

/**
 * The order screens for each status; the screen the order leaves is closed.
 */
public class OrderActions {

    /** Underwriting: the creating screen queries again (paced while it is already showing). */
    public static void handleCreating(final Activity act, final CarInsuranceOrderInfo orderInfo, final IStateStragegy strategy) {
        Runnable open = new Runnable() {
            @Override
            public void run() {
                OrderInsuranceCreatingActivity.launch(act, orderInfo, strategy);
                act.finish();
            }
        };
        if (!OrderCreatingPoller.schedule(orderInfo.getOrderId(), open, 3000)) {
            open.run();
        }
    }

    public static void handlePaying(Activity act, CarInsuranceOrderInfo orderInfo, IStateStragegy strategy) {
        OrderInsurancePayingActivity.launch(act, orderInfo, strategy);
        act.finish();
    }

    /** Supplemented data goes back to underwriting. */
    public static void handleDataAdded(Activity act, CarInsuranceOrderInfo orderInfo, IStateStragegy strategy) {
        OrderInsuranceCreatingActivity.launch(act, orderInfo, strategy);
        act.finish();
    }

    public static void handleDataError(Activity act, CarInsuranceOrderInfo orderInfo) {
        OrderDataErrorActivity.launch(act, orderInfo);
        act.finish();
    }

    public static void handleCancelAndExpired(Activity act, CarInsuranceOrderInfo orderInfo) {
        OrderInvalidActivity.launch(act, orderInfo);
        act.finish();
    }
}
