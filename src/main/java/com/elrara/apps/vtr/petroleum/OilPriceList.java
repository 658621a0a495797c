/*
 * Wraps today's OilPrice items in the order the server sends them; fromJson reads every element as
 * an object and throws JSONException on the first bad one. Item positions decide which grade each
 * monthly slot and display field receives.
 */
package com.elrara.apps.vtr.petroleum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OilPriceList {
    private List<OilPrice> items;

    public OilPriceList(List<OilPrice> items) {
        this.items = items;
    }

    public static OilPriceList fromJson(JSONArray json) throws JSONException {
        List<OilPrice> items = new ArrayList<OilPrice>();
        for (int i = 0; i < json.length(); i++) {
            items.add(OilPrice.fromJson(json.getJSONObject(i)));
        }
        return new OilPriceList(items);
    }

    public List<OilPrice> getItems() {
        return items;
    }
}
