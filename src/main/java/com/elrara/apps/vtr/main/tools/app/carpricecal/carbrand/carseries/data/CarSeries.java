/*
 * Holds one car series' id and name, and builds instances from JSON objects.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSeries {

    private String id;
    private String name;

    public CarSeries(String id, String name){
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Missing seriesId or seriesName keys do not throw, because optString falls back to a default,
     * so a partial object still yields a CarSeries.
     */
    public static CarSeries parse(JSONObject object){
        String id = object.optString("seriesId");
        String name = object.optString("seriesName");
        return new CarSeries(id,name);
    }

    public static List<CarSeries> parseList(JSONArray array) throws JSONException {
        List<CarSeries> series = new ArrayList<>();
        // A null or empty array returns an empty list, while an element that is not a JSON object
        // makes getJSONObject throw.
        if(array == null || array.length() == 0) return series;
        JSONObject object;
        for (int i = 0; i < array.length(); i++){
            object = array.getJSONObject(i);
            series.add(CarSeries.parse(object));
        }
        return series;
    }
}
