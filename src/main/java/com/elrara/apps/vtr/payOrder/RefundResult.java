package com.elrara.apps.vtr.payOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a refund application: the refund's id and the amount in cents.
 */
public class RefundResult {
    private int refundId;
    private int price;

    public static RefundResult parse(JSONObject refundObj) throws JSONException {
        RefundResult result = new RefundResult();
        result.refundId = refundObj.getInt("refundId");
        result.price = refundObj.getInt("price");
        return result;
    }

    public int getRefundId() {
        return refundId;
    }

    public int getPrice() {
        return price;
    }
}
