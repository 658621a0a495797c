/*
 * Builds requests against three endpoints with HttpRequestBuilder and turns each library callback
 * into one of the three app callbacks declared here. Every public call names who is asking, either
 * by access token under the key auth or by user id under userId. The private detail and refund
 * helpers take that key and value, so both variants share one request. List and detail are GET
 * requests and refund is a POST; every failure path reports onFailure without the server's code or
 * message.
 */
package com.elrara.apps.vtr.payOrder;

import android.app.Activity;

import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list, detail and refund calls. The list screen sends the user's access token (auth), the
 * detail screen the user id; both forms go to the same endpoints.
 */
public class OrderApi {

    public interface OrderListCallback {
        void onSuccess(List<OrderItem> items);

        void onFailure();
    }

    public interface OrderCallback {
        void onSuccess(OrderDetailEntity order);

        void onFailure();
    }

    public interface RefundCallback {
        void onSuccess(RefundResult result);

        void onFailure();
    }

    public static void getOrderList(Activity activity, String accessToken, final OrderListCallback callback) {
        HttpRequestBuilder.create(activity, "/v4/order_list.json", new HttpRequest.Callback<List<OrderItem>>() {
            @Override
            public void onSuccess(List<OrderItem> items) {
                callback.onSuccess(items);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onFailure();
            }

            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                // Expects data.list; a missing key throws JSONException out of parseResponse, and
                // items keep the server's order.
                JSONArray list = json.getJSONObject("data").getJSONArray("list");
                List<OrderItem> items = new ArrayList<OrderItem>();
                for (int i = 0; i < list.length(); i++) {
                    // One entry per array element, so an empty array gives an empty list rather
                    // than a failure.
                    items.add(OrderItem.parse(list.getJSONObject(i)));
                }
                return items;
            }
        }).addParam("auth", accessToken).get();
    }

    public static void getOrderDetail(Activity activity, String orderId, String accessToken, OrderCallback callback) {
        detail(activity, orderId, "auth", accessToken, callback);
    }

    public static void fetchOrder(Activity activity, String orderId, String userId, OrderCallback callback) {
        detail(activity, orderId, "userId", userId, callback);
    }

    public static void applyRefund(Activity activity, String accessToken, String orderId, RefundCallback callback) {
        refund(activity, orderId, "auth", accessToken, callback);
    }

    /**
     * Differs from applyRefund only in the key sent. This four-argument overload takes userId
     * before orderId, while the private five-argument one it calls takes orderId first.
     */
    public static void refund(Activity activity, String userId, String orderId, RefundCallback callback) {
        refund(activity, orderId, "userId", userId, callback);
    }

    private static void detail(Activity activity, String orderId, String userKey, String user, final OrderCallback callback) {
        HttpRequestBuilder.create(activity, "/v4/order_detail.json", new HttpRequest.Callback<OrderDetailEntity>() {
            @Override
            public void onSuccess(OrderDetailEntity order) {
                // parse gives null when a key is missing
                if (order == null) {
                    // Turns a parsed null into a failure, so OrderCallback.onSuccess never
                    // receives null.
                    callback.onFailure();
                } else {
                    callback.onSuccess(order);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onFailure();
            }

            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                return OrderDetailEntity.parse(json.getJSONObject("data"));
            }
        }).addParam(userKey, user).addParam("orderId", orderId).get();
    }

    /**
     * Same shape as detail, but it posts and passes the parsed RefundResult through without a null
     * check.
     */
    private static void refund(Activity activity, String orderId, String userKey, String user, final RefundCallback callback) {
        HttpRequestBuilder.create(activity, "/v4/order_refund.json", new HttpRequest.Callback<RefundResult>() {
            @Override
            public void onSuccess(RefundResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onFailure();
            }

            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                // RefundResult.parse needs integer refundId and price inside data and throws
                // JSONException otherwise.
                return RefundResult.parse(json.getJSONObject("data"));
            }
        }).addParam(userKey, user).addParam("orderId", orderId).post();
    }
}
