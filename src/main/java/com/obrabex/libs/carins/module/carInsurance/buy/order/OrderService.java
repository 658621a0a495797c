/*
 * Wraps the server's order endpoints; each is a single request whose outcome reaches one
 * caller-supplied listener. onError passes the server message to the listener's failure method,
 * and success goes to its success method. All replies are read by OrderCallback, which turns data
 * into a CarInsuranceOrderInfo or null, and confirmPay and deleteOrder discard that order and only
 * signal success. The calls keep no state, so any ordering between them is up to the callers.
 */
package com.obrabex.libs.carins.module.carInsurance.buy.order;

import com.obrabex.libs.carins.service.net.request.ApiRequestBuilder;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's order calls: create, status, payment confirm and check, delete.
 */
public class OrderService {

    /**
     * Used for status queries; the success method receives the order parsed from data, which is
     * null when the reply carries no data object.
     */
    public interface IInsuranceCreatingListener {
        void onFail(String errMsg);

        void onFetchInsuranceStatusSuccess(CarInsuranceOrderInfo newOrderInfo);
    }

    public interface IConfirmPayListener {
        void onFail(String errMsg);

        void onServerConfirmPaySuccess();
    }

    /**
     * checkPay's listener receives the order parsed from the reply, which may be null.
     */
    public interface IPayCheckListener {
        void onFail(String errMsg);

        void onFetchInsurancePayCheckSuccess(CarInsuranceOrderInfo newOrderInfo);
    }

    public interface IOrderDelListener {
        void onOrderDelSuccess();

        void onOrderDelFail(String errMsg);
    }

    /**
     * createOrder's listener; onOrderCreated may receive null when the reply has no data object.
     */
    public interface IOrderCreateListener {
        void onFail(String errMsg);

        void onOrderCreated(CarInsuranceOrderInfo orderInfo);
    }

    /**
     * Places the order of a session's quote with a company, for the insured person.
     */
    public static void createOrder(String sessionId, String companyId, String platform, String name, String idCard,
                                   String phone, boolean payByWallet, final IOrderCreateListener listener) {
        // Every argument is sent as a request parameter, with payByWallet sent as "1" or "0".
        ApiRequestBuilder.create("/mobile/v4/insurance/order/create.sgi", new OrderCallback() {
            @Override
            public void onSuccess(CarInsuranceOrderInfo response) {
                listener.onOrderCreated(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                listener.onFail(msg);
            }
        }).addParam("sessionId", sessionId)
                .addParam("companyId", companyId)
                .addParam("platform", platform)
                .addParam("name", name)
                .addParam("idCard", idCard)
                .addParam("phone", phone)
                .addParam("payByWallet", payByWallet ? "1" : "0")
                .execute();
    }

    /**
     * Looks up an order's current status by id; the caller picks the next screen from the parsed
     * order.
     */
    public static void queryInsuranceStatus(String orderId, final IInsuranceCreatingListener listener) {
        ApiRequestBuilder.create("/mobile/v4/insurance/order/status.sgi", new OrderCallback() {
            @Override
            public void onSuccess(CarInsuranceOrderInfo response) {
                listener.onFetchInsuranceStatusSuccess(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                listener.onFail(msg);
            }
        }).addParam("orderId", orderId).execute();
    }

    /** The user says the order is paid: the server confirms it only when its payment arrived. */
    public static void confirmPay(String orderId, final IConfirmPayListener listener) {
        ApiRequestBuilder.create("/mobile/v4/insurance/order/confirm_pay.sgi", new OrderCallback() {
            @Override
            public void onSuccess(CarInsuranceOrderInfo response) {
                // The reply's order, if any, is discarded; success means only that the server
                // accepted the confirmation.
                listener.onServerConfirmPaySuccess();
            }

            @Override
            public void onError(int errorCode, String msg) {
                listener.onFail(msg);
            }
        }).addParam("orderId", orderId).execute();
    }

    public static void checkPay(String orderId, final IPayCheckListener listener) {
        ApiRequestBuilder.create("/mobile/v4/insurance/order/check_pay.sgi", new OrderCallback() {
            @Override
            public void onSuccess(CarInsuranceOrderInfo response) {
                // The parsed order, possibly null, is passed to the listener as it is.
                listener.onFetchInsurancePayCheckSuccess(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                listener.onFail(msg);
            }
        }).addParam("orderId", orderId).execute();
    }

    public static void deleteOrder(String orderId, final IOrderDelListener listener) {
        ApiRequestBuilder.create("/mobile/v4/insurance/order/delete.sgi", new OrderCallback() {
            @Override
            public void onSuccess(CarInsuranceOrderInfo response) {
                // Success carries no order; the listener is told only that the deletion succeeded.
                listener.onOrderDelSuccess();
            }

            @Override
            public void onError(int errorCode, String msg) {
                listener.onOrderDelFail(msg);
            }
        }).addParam("orderId", orderId).execute();
    }

    /** Replies whose data is an order (or empty). */
    private abstract static class OrderCallback implements HttpRequest.Callback<CarInsuranceOrderInfo> {
        @Override
        public Object parseResponse(JSONObject json) throws JSONException {
            // optJSONObject returns null when data is missing or is not an object, and null is
            // then passed on instead of an order.
            JSONObject data = json.optJSONObject("data");
            return data == null ? null : CarInsuranceOrderInfo.parse(data);
        }
    }
}
