/*
 * Plain mutable holder for six values: an emission figure as a float, and brand, buy time, produce
 * time, care items and mileage as strings. Each has a matching getter and setter, with no checks
 * or conversion.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.calcresult.entity;

public class CalcResultEntity {
    /**
     * Emission is the only numeric field here. The times and mileage are text, unlike the long and
     * int forms the input form keeps, so whoever fills this must format them first.
     */
    private float emission;
    private String brand;
    private String buyTime;
    private String produceTime;
    private String careItems;
    private String mileage;

    public float getEmission() {
        return emission;
    }

    public void setEmission(float emission) {
        this.emission = emission;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getProduceTime() {
        return produceTime;
    }

    public void setProduceTime(String produceTime) {
        this.produceTime = produceTime;
    }

    public String getCareItems() {
        return careItems;
    }

    public void setCareItems(String careItems) {
        this.careItems = careItems;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
}
