/*
 * Groups car types under one model year parsed from JSON. parseList turns each array element into
 * a group. parse reads the year text, converts it to an int and hands that int to
 * CarTypeEntity.parseList, so every car type in the group carries the group's year.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeYearGroup {

    private String modelYear;
    private List<CarTypeEntity> carTypes;

    public CarTypeYearGroup(String modelYear, List<CarTypeEntity> carTypes) {
        this.modelYear = modelYear;
        this.carTypes = carTypes;
    }

    public String getModelYear() {
        return modelYear;
    }

    public List<CarTypeEntity> getCarTypes() {
        return carTypes;
    }

    public static CarTypeYearGroup parse(JSONObject jsonData) throws JSONException {
        String yearText = jsonData.getString("modelYear");
        String modelYear = yearText + "";
        // An empty year text maps to 0 instead of failing, and non-numeric text throws
        // NumberFormatException. For example, "2018" gives the int 2018 to each entity while the
        // group keeps the string "2018".
        int yearInt = TextUtils.isEmpty(yearText) ? 0 : Integer.valueOf(yearText);
        List<CarTypeEntity> carTypes = CarTypeEntity.parseList(jsonData.getJSONArray("list"), yearInt);
        return new CarTypeYearGroup(modelYear, carTypes);
    }

    public static List<CarTypeYearGroup> parseList(JSONArray data) throws JSONException {
        List<CarTypeYearGroup> yearGroups = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            yearGroups.add(parse(data.getJSONObject(i)));
        }
        return yearGroups;
    }


}
