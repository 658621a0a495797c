/*
 * Carries one price estimate. The four prices (new car price and low, good and high used prices)
 * are fixed at construction, while car type, city, registration date and mileage are set later
 * through setters. parse fills only the prices, so callers must set the other fields before the
 * entity is shown or shared. The class is Serializable so it can be passed as an Intent extra, as
 * CarPriceCalResultActivity.start does.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.result;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CarPriceCalResultEntity implements Serializable {
    /**
     * The price fields are final, so the prices cannot change after construction.
     */
    private final double newPrice;
    private final double lowPrice;
    private final double goodPrice;
    private final double highPrice;
    private String carTypeName;
    private String cityName;
    /**
     * This is the registration date as a long, formatted to year and month by DateUtils for
     * display and sharing.
     */
    private long regDate;
    /**
     * Mileage is kept as text and is shown and shared unchanged.
     */
    private String mileage;


    public CarPriceCalResultEntity(double newPrice, double lowPrice, double goodPrice,
                                   double highPrice) {
        this.newPrice = newPrice;
        this.lowPrice = lowPrice;
        this.goodPrice = goodPrice;
        this.highPrice = highPrice;
    }

    public double getNewPrice() {
        return newPrice;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public double getGoodPrice() {
        return goodPrice;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getRegDate() {
        return regDate;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    /**
     * A null json returns null instead of throwing, and a missing or non-numeric price key throws
     * JSONException. getDouble accepts JSON numbers and numeric strings, so "12.5" yields 12.5.
     */
    public static CarPriceCalResultEntity parse(JSONObject json) throws JSONException {
        CarPriceCalResultEntity entity = null;
        if (json != null) {
            double newPrice = json.getDouble("newPrice");
            double lowPrice = json.getDouble("lowPrice");
            double goodPrice = json.getDouble("goodPrice");
            double highPrice = json.getDouble("highPrice");
            entity = new CarPriceCalResultEntity(newPrice, lowPrice, goodPrice, highPrice);
        }
        return entity;
    }

    private static final long serialVersionUID = 1L;
}
