/*
 * Models one row of the order list, parsed from JSON. Unpaid orders also keep a live countdown.
 * parse records an absolute deadline in seconds: the device clock plus the server's expireTime.
 * updateRemainTime recomputes the hours, minutes and seconds left and caches them as text. Once
 * the deadline passes it flips the status to 4. The list activity calls updateRemainTime about
 * once a second and stops when it returns false.
 */
package com.elrara.apps.vtr.payOrder;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderItem {
    private String orderId;
    private String serviceVehicle;
    private long payTime;
    private int status;
    private double actuallyPaid;

    private long createTime;
    private long deadline;
    private String remainTimeText;

    public static OrderItem parse(JSONObject orderJObj) throws JSONException {
        OrderItem item = new OrderItem();

        item.orderId = orderJObj.getString("orderId");
        item.serviceVehicle = orderJObj.getString("serviceVehicle");
        item.payTime = orderJObj.getLong("payTime");
        item.status = orderJObj.getInt("orderStatus");
        item.actuallyPaid = orderJObj.getDouble("actuallyPaid");

        item.createTime = orderJObj.getLong("orderCreateTime");
        // Only status 1 gets a real deadline. Every other status uses Long.MAX_VALUE, so isExpired
        // is never true for it. For example, a clock of 1,000,000 s and an expireTime of 900 give
        // a deadline of 1,000,900.
        if (item.status == 1) {
            item.deadline = System.currentTimeMillis() / 1000 + orderJObj.getLong("expireTime");
        } else {
            item.deadline = Long.MAX_VALUE;
        }
        // init remain time.
        item.updateRemainTime();

        return item;
    }

    private boolean isExpired(long currentTimeS) {
        return currentTimeS >= this.deadline;
    }

    /**
     * Pads each part below 10 with a zero, so {1, 2, 5} becomes "01:02:05". Hours of 100 or more
     * print in full.
     */
    private String formatRemaining(int[] timeArray) {
        int h = timeArray[0];
        int m = timeArray[1];
        int s = timeArray[2];

        String hStr;
        if (h < 10) {
            hStr = "0" + String.valueOf(h);
        } else {
            hStr = String.valueOf(h);
        }

        String mStr;
        if (m < 10) {
            mStr = "0" + String.valueOf(m);
        } else {
            mStr = String.valueOf(m);
        }

        String sStr;
        if (s < 10) {
            sStr = "0" + String.valueOf(s);
        } else {
            sStr = String.valueOf(s);
        }

        return String.format(Locale.getDefault(), "%s:%s:%s", hStr, mStr, sStr);
    }

    /**
     * Returns null for orders not waiting to pay, and also once the deadline is reached. In the
     * second case status becomes 4, so the adapter switches the row to the closed layout while
     * remainTimeText keeps its last value. With 3725 seconds left: hour 1, then 3725-3600=125
     * gives min 2, then 5 gives sec, so {1, 2, 5}.
     */
    private int[] computeRemaining() {
        // Order with status different from 1 has no expiration time.
        if (this.status != 1) {
            return null;
        }

        long currentTimeS = System.currentTimeMillis() / 1000;
        if (isExpired(currentTimeS)) {
            this.status = 4;
            return null;
        }

        long timeToExpire = this.deadline - currentTimeS;
        int hour = (int)(timeToExpire / 3600);
        int min = (int)((timeToExpire - hour * 3600) / 60);
        int sec = (int)(timeToExpire - hour * 3600 - min * 60);

        return new int[]{hour, min, sec};
    }

    /**
     * Returns true only while the countdown is still running; the list activity stops rescheduling
     * ticks when no item returns true.
     */
    boolean updateRemainTime() {
        int[] remaining = computeRemaining();

        if (remaining == null) {
            return false;
        }
        this.remainTimeText = formatRemaining(remaining);
        return true;
    }

    boolean isWaitingPay() {
        return this.status == 1;
    }

    public String getRemainTimeText() {
        return remainTimeText;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getServiceVehicle() {
        return serviceVehicle;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Copies only status and payTime; the deadline, amount and countdown text stay as parsed.
     */
    public void applyDetail(OrderDetailEntity orderDetail) {
        this.status = orderDetail.getStatus();
        // update payTime
        this.payTime = orderDetail.getOrderPayTime();
    }

    public double getActuallyPaid() {
        return actuallyPaid;
    }
}
