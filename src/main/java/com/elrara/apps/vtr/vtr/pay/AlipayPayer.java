/*
 * Fetches an Alipay order string from the server for an existing order, hands it to AlipayHelper
 * and passes the outcome back to the caller. pay posts the order id with the logged-in user's auth
 * token. The response's data.orderStr then goes through startAlipay to AlipayHelper.pay, whose
 * success carries out_trade_no back. A request error and a payment failure both end in onFailure,
 * and the caller's callback may be null.
 */
package com.elrara.apps.vtr.vtr.pay;

import android.app.Activity;

import com.elrara.apps.vtr.pay.AlipayHelper;
import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayPayer {

    public static interface PayCallback {
        public void onSuccess(String out_trade_no);

        public void onFailure();
    }

    /**
     * Needs a logged-in user, because the auth param is read from LoginManager's current user
     * while the request is built. The caller hears nothing until the server request and then the
     * payment have both finished.
     */
    public static final void pay(final Activity activity, String orderId, final PayCallback callback) {
        HttpRequestBuilder.create(activity, "/v4/alipay_get_order_pay_info.json", new HttpRequest.Callback<String>() {
            @Override
            public void onSuccess(String o) {
                onOrderInfo(o);
            }

            @Override
            public void onError(int errorCode, String reason) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public String parseResponse(JSONObject response) throws JSONException {
               return parseOrderStr(response);
            }

            public void onOrderInfo(String orderInfo) {
                startAlipay(activity, orderInfo, callback);
            }

            public String parseOrderStr(JSONObject response) throws JSONException {
                // Expects a response shaped like {"data": {"orderStr": ...}}; a missing key throws
                // JSONException out of parseResponse.
                return response.getJSONObject("data").getString("orderStr");
            }
        }).addParam("auth", LoginManager.getInstance(activity).getUser().getAuth())
          .addParam("orderId", orderId).post();
    }

    private static final void startAlipay(Activity activity, String orderInfo, final PayCallback callback) {
        AlipayHelper.pay(activity, orderInfo, new AlipayHelper.PayCallback() {
            @Override
            public void onSuccess(String out_trade_no) {
                if (callback != null) {
                    callback.onSuccess(out_trade_no);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }
}
