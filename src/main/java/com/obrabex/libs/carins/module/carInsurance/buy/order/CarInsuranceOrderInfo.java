/*
 * Holds one order as the server reports it. parse builds it from the data object of an order
 * reply, and it is Serializable so it can travel between the order screens. Missing keys never
 * make parse throw: strings fall back to empty text, status and the premium fall back to 0, and
 * the error tips stay null when there is no errorTips array.
 */
package com.obrabex.libs.carins.module.carInsurance.buy.order;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A car-insurance order as the server reports it. Status: 1 underwriting, 3 data to correct,
 * 4 awaiting payment, 6 paid, 8 cancelled, 9 expired, 10 data supplemented.
 */
public class CarInsuranceOrderInfo implements Serializable {
    /**
     * Kept fixed; changing the fields without changing this value can break reading an order
     * serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String orderId;
    private int status;
    private String companyName;
    private String companyIcon;
    private String carPlantNo;
    private String payUrl;
    private String createdDate;
    private double totalPrice;
    private String[] dataErrorTips;

    public static CarInsuranceOrderInfo parse(JSONObject json) {
        CarInsuranceOrderInfo info = new CarInsuranceOrderInfo();
        info.orderId = json.optString("orderId");
        // A missing status reads as 0, which is none of the listed statuses.
        info.status = json.optInt("status");
        info.companyName = json.optString("companyName");
        info.companyIcon = json.optString("companyIcon");
        // The server's plateNo is stored in carPlantNo.
        info.carPlantNo = json.optString("plateNo");
        info.payUrl = json.optString("payUrl");
        info.createdDate = json.optString("createdDate");
        info.totalPrice = json.optDouble("totalPremium", 0);
        JSONArray tips = json.optJSONArray("errorTips");
        if (tips != null) {
            // The array gets one slot per entry, so an empty errorTips array gives an empty array
            // rather than null.
            info.dataErrorTips = new String[tips.length()];
            for (int i = 0; i < tips.length(); i++) {
                info.dataErrorTips[i] = tips.optString(i);
            }
        }
        return info;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderCompanyName() {
        return companyName;
    }

    public String getOrderCompanyIcon() {
        return companyIcon;
    }

    public String getCarPlantNo() {
        return carPlantNo;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /** What the insurer asks to correct (status 3), or null. */
    public String[] getDataErrorTips() {
        return dataErrorTips;
    }
}
