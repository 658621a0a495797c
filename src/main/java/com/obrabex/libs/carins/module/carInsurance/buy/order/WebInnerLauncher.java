package com.obrabex.libs.carins.module.carInsurance.buy.order;

import android.app.Activity;

import com.obrabex.libs.insuranceFeedback.FeedbackLauncher;

/**
 * Online customer service about an order: the insurance feedback chat.
 */
public class WebInnerLauncher {

    public static void launchOnlineService(Activity act, String orderId) {
        FeedbackLauncher.startFeedback(act);
    }
}
