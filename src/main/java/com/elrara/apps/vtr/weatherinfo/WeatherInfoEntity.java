/*
 * Serializable holder for one day's weather in one city. A today entry also carries the following
 * days in futureWeatherInfos, each an entry of the same type.
 */
package com.elrara.apps.vtr.weatherinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Weather of one day for one city: date as yyyy-MM-dd, state code 1 to 5 (see
 * WeatherInfoFormatter), temperatures, and for today the forecast days.
 */
public class WeatherInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private int stateCode;
    private int maxTemp;
    private int minTemp;
    private String cityName;
    /**
     * Starts as an empty list, so the getter returns an empty list rather than null until the
     * setter replaces it. The setter stores the given list itself, so passing null makes the
     * getter return null.
     */
    private List<WeatherInfoEntity> futureWeatherInfos = new ArrayList<WeatherInfoEntity>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<WeatherInfoEntity> getFutureWeatherInfos() {
        return futureWeatherInfos;
    }

    public void setFutureWeatherInfos(List<WeatherInfoEntity> futureWeatherInfos) {
        this.futureWeatherInfos = futureWeatherInfos;
    }
}
