/*
 * Holds the full detail of one order, built from a JSON object by the static parse. parse fills
 * the status, a set of event timestamps, a failure reason, and two nested parts read by Fee.parse
 * and Info.parse. Every key is read with the throwing JSONObject getters. Any missing or mistyped
 * field, top-level or nested, therefore makes parse return null instead of a partly filled object.
 */
package com.elrara.apps.vtr.payOrder;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailEntity implements Serializable {
    private int status;
    private long orderCreateTime;
    /**
     * In the same unit as OrderItem's payTime, seconds since the epoch. OrderItem.applyDetail
     * copies this value there, and the adapter multiplies it by 1000 before formatting it as a
     * date.
     */
    private long orderPayTime;
    private long orderFinishTime;
    private long orderCloseTime;
    private long orderRefundTime;
    private long orderRefundFinishTime;
    private long orderFailTime;
    private String failReason;

    private OrderDetailEntity.Fee fee;
    private OrderDetailEntity.Info info;

    /**
     * Money breakdown of the order, stored as doubles. parse needs all four keys and throws
     * JSONException if any is missing; the outer parse turns that into a null result.
     */
    public static class Fee implements Serializable{
        private double fine;
        private double serviceFee;
        private double markFee;
        private double orderPrice;

        public static OrderDetailEntity.Fee parse(JSONObject feeObj) throws JSONException {
            OrderDetailEntity.Fee fee = new OrderDetailEntity.Fee();
            fee.fine = feeObj.getDouble("fine");
            fee.serviceFee = feeObj.getDouble("serviceFee");
            fee.markFee = feeObj.getDouble("markFee");
            fee.orderPrice = feeObj.getDouble("orderPrice");
            return fee;
        }

        public double getFine() {
            return fine;
        }

        public double getServiceFee() {
            return serviceFee;
        }

        public double getMarkFee() {
            return markFee;
        }

        public double getOrderPrice() {
            return orderPrice;
        }
    }

    /**
     * Second nested part of the detail. date, pos and act are kept as the raw JSON strings, fine
     * as a double and reducePoint as an int. Like Fee, it throws on any missing key.
     */
    public static class Info implements Serializable{
        private String date;
        private String pos;
        private String act;
        private double fine;
        private int reducePoint;

        public static OrderDetailEntity.Info parse(JSONObject infoObj) throws JSONException {
            OrderDetailEntity.Info info = new OrderDetailEntity.Info();
            info.date = infoObj.getString("date");
            info.pos = infoObj.getString("pos");
            info.act = infoObj.getString("act");
            info.fine = infoObj.getDouble("fine");
            info.reducePoint = infoObj.getInt("reducePoint");
            return info;
        }

        public String getDate() {
            return date;
        }

        public String getPos() {
            return pos;
        }

        public String getAct() {
            return act;
        }

        public double getFine() {
            return fine;
        }

        public int getReducePoint() {
            return reducePoint;
        }
    }


    /**
     * Fields are filled in order, so a failure on any key drops the half-filled object. The stack
     * trace is printed and null is returned, so callers must check for null.
     */
    public static OrderDetailEntity parse(JSONObject orderDetailObj) {
        OrderDetailEntity detail = new OrderDetailEntity();
        try {
            detail.status = orderDetailObj.getInt("status");
            detail.orderCreateTime = orderDetailObj.getLong("orderCreateTime");
            detail.orderPayTime = orderDetailObj.getLong("orderPayTime");
            detail.orderFinishTime = orderDetailObj.getLong("orderFinishTime");
            detail.orderCloseTime = orderDetailObj.getLong("orderCloseTime");
            detail.orderRefundTime = orderDetailObj.getLong("orderRefundTime");
            detail.orderRefundFinishTime = orderDetailObj.getLong("orderRefundFinishTime");
            detail.orderFailTime = orderDetailObj.getLong("orderFailTime");
            detail.failReason = orderDetailObj.getString("failReason");
            detail.fee = OrderDetailEntity.Fee.parse(orderDetailObj.getJSONObject("fee"));
            detail.info = OrderDetailEntity.Info.parse(orderDetailObj.getJSONObject("info"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return detail;
    }

    public int getStatus() {
        return status;
    }

    public long getOrderCreateTime() {
        return orderCreateTime;
    }

    public long getOrderPayTime() {
        return orderPayTime;
    }

    public long getOrderFinishTime() {
        return orderFinishTime;
    }

    public long getOrderCloseTime() {
        return orderCloseTime;
    }

    public long getOrderRefundTime() {
        return orderRefundTime;
    }

    public long getOrderRefundFinishTime() {
        return orderRefundFinishTime;
    }

    public long getOrderFailTime() {
        return orderFailTime;
    }

    public Fee getFee() {
        return fee;
    }

    public Info getInfo() {
        return info;
    }

    public String getFailReason() {
        return failReason;
    }
}
