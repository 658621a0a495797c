/*
 * Holds one car type (id, display name, price text and model year) and builds it from JSON.
 * parseList walks a JSON array and calls parse on each object. Every result gets the model year
 * passed in by the caller rather than one read from the object. The class is Serializable so
 * instances can be written with Java serialization.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeEntity implements Serializable {
    private String id;
    private String name;
    private String price;
    private int modelYear;


    public CarTypeEntity(String id, String name, String price, int modelYear) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.modelYear = modelYear;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getModelYear() {
        return modelYear;
    }

    public static CarTypeEntity parse(JSONObject jsonData, int modelYear) throws JSONException {
        String id = jsonData.getString("modelId");
        String name = jsonData.getString("modelName");
        // modelPrice is optional and becomes an empty string when the key is absent, while a
        // missing modelId or modelName throws JSONException.
        String price = jsonData.has("modelPrice") ? jsonData.getString("modelPrice") : "";
        return new CarTypeEntity(id, name, price, modelYear);
    }

    public static List<CarTypeEntity> parseList(JSONArray jsonData, int modelYear) throws JSONException {
        List<CarTypeEntity> list = new ArrayList<>();
        // An element that is not a JSON object, or that lacks a required key, aborts the whole
        // list with JSONException; an empty array gives an empty list.
        for (int i = 0; i < jsonData.length(); i++) {
            list.add(parse(jsonData.getJSONObject(i), modelYear));
        }
        return list;
    }

    private static final long serialVersionUID = 1L;
}
