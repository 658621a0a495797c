package com.elrara.apps.vtr.payOrder;

import android.app.Activity;
import android.app.Fragment;

/**
 * Opens an order's page (OrderDetailActivity) from the pay screen and the violation lists.
 */
public class OrderPaymentHelper {

    public static void open(Activity activity, String orderId) {
        OrderDetailActivity.start(activity, orderId);
    }

    public static void openOrder(Activity activity, String orderId, int requestCode) {
        OrderDetailActivity.startForResult(activity, orderId, requestCode);
    }

    public static void startPayOrder(Fragment fragment, String orderId, int requestCode) {
        OrderDetailActivity.startFromFragment(fragment, orderId, requestCode);
    }
}
