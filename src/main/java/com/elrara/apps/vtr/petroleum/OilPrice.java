/*
 * Holds one grade's name and price text from today's price list; fromJson reads both from string
 * fields named name and price, and a missing field throws JSONException.
 */
package com.elrara.apps.vtr.petroleum;

import org.json.JSONException;
import org.json.JSONObject;

public class OilPrice {
    private String name;
    private String price;

    public OilPrice(String name, String price) {
        this.name = name;
        this.price = price;
    }

    public static OilPrice fromJson(JSONObject json) throws JSONException {
        String name = json.getString("name");
        String price = json.getString("price");
        return new OilPrice(name, price);
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
