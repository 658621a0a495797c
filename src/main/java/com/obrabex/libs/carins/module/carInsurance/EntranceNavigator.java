package com.obrabex.libs.carins.module.carInsurance;

import android.app.Activity;
import android.content.Intent;

/**
 * A paid order's way out of the order screens: the payment success screen of the order.
 */
public class EntranceNavigator {

    public static void start(Activity act, String orderId) {
        Intent intent = new Intent(act, PaySuccActivity.class);
        intent.putExtra("order_id", orderId);
        act.startActivity(intent);
        act.finish();
    }
}
