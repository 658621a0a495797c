package com.elrara.apps.vtr.petroleum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One month of prices for the four grades. The month is a "yyyy-MM" label parsed by
 * PetroleumPriceHelper.
 */
public class MonthlyPrice {
    private double price90;
    private double price0;
    private double price93;
    private double price97;
    private String month;

    /**
     * Each month object is keyed by the oil names from today's list, and each value is a [label,
     * price] array. Item i fills slot i, and the constructor maps slots 0..3 to 90, 93, 97 and 0.
     * Items past the fourth are ignored, and a name the month lacks leaves its slot 0. The month is
     * the label of the last item read.
     */
    public static MonthlyPrice fromJson(OilPriceList prices, JSONObject json) {
        double[] _prices = new double[4];
        String month = "";
        for (int i = 0; i < prices.getItems().size() && i < _prices.length; i++) {
            JSONArray entry = json.optJSONArray(prices.getItems().get(i).getName());
            if (entry == null) {
                continue;
            }
            LabeledPrice labeledPrice = LabeledPrice.fromJson(entry);
            _prices[i] = labeledPrice.getPrice();
            month = labeledPrice.getLabel();
        }

        MonthlyPrice monthlyPrice = new MonthlyPrice(
                _prices[0],
                _prices[1],
                _prices[2],
                _prices[3]
        );
        monthlyPrice.setMonth(month);
        return monthlyPrice;
    }

    public static List<MonthlyPrice> listFromJson(OilPriceList prices, JSONArray jsonArray) throws JSONException {
        List<MonthlyPrice> monthlyList = new ArrayList<MonthlyPrice>();
        // A null array yields an empty list.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            monthlyList.add(fromJson(prices, jsonArray.getJSONObject(i)));
        }
        return monthlyList;
    }

    /**
     * Parameter order differs from field order: the slots go 90, 93, 97, 0.
     */
    private MonthlyPrice(double price90, double price93, double price97, double price0) {
        this.price90 = price90;
        this.price0 = price0;
        this.price93 = price93;
        this.price97 = price97;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public double getPrice90() {
        return price90;
    }

    public double getPrice0() {
        return price0;
    }

    public double getPrice93() {
        return price93;
    }

    public double getPrice97() {
        return price97;
    }

    private static class LabeledPrice {
        private String label;
        private double price;

        public LabeledPrice(String label, double price) {
            this.label = label;
            this.price = price;
        }

        public String getLabel() {
            return label;
        }

        public double getPrice() {
            return price;
        }

        public static LabeledPrice fromJson(JSONArray json) {
            // optDouble gives NaN when index 1 is missing or not numeric.
            return new LabeledPrice(json.optString(0), json.optDouble(1));
        }

    }
}
