/*
 * Holds a named group of car series and parses it from JSON, handing each group's list array to
 * CarSeries for the entries.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesGroup {

    private String name;
    private List<CarSeries> series;

    public SeriesGroup(String name,List<CarSeries> series){
        this.name = name;
        this.series = series;
    }

    public String getName() {
        return name;
    }

    public List<CarSeries> getSeries() {
        return series;
    }

    /**
     * Unlike CarSeries.parse, this uses getString and getJSONArray, so a group missing its name or
     * its list throws JSONException and fails the whole parseList call.
     */
    public static SeriesGroup parse(JSONObject object) throws JSONException {
        String name = object.getString("seriesGroupName");
        JSONArray array = object.getJSONArray("list");
        List<CarSeries> series = CarSeries.parseList(array);
        return new SeriesGroup(name,series);
    }

    /**
     * Keeps the array's order, which becomes the section order in the series list.
     */
    public static List<SeriesGroup> parseList(JSONArray array) throws JSONException {
        List<SeriesGroup> groups = new ArrayList<>();
        JSONObject object;
        for (int i =0; i < array.length(); i ++){
            object = array.getJSONObject(i);
            groups.add(parse(object));
        }
        return groups;
    }
}
