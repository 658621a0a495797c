package com.obrabex.libs.carins.module.carInsurance.buy.order;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Paces the status queries of an order in underwriting: while its creating screen is open, the next
 * query waits a few seconds; stop() (the screen closing) drops the pending one.
 */
class OrderCreatingPoller {
    private static final Map<String, OrderCreatingPoller> active = new HashMap<String, OrderCreatingPoller>();
    private final String orderId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    OrderCreatingPoller(CarInsuranceOrderInfo orderInfo) {
        orderId = orderInfo.getOrderId();
        active.put(orderId, this);
    }

    /** Runs next after the delay when the order's screen is polling; false when none is. */
    static boolean schedule(String orderId, Runnable next, long delayMillis) {
        OrderCreatingPoller poller = active.get(orderId);
        if (poller == null) {
            return false;
        }
        poller.handler.postDelayed(next, delayMillis);
        return true;
    }

    void stop() {
        handler.removeCallbacksAndMessages(null);
        if (active.get(orderId) == this) {
            active.remove(orderId);
        }
    }
}
