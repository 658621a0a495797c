/*
 * Holds one car's plate, engine number, frame number, city code and city name. It is stored
 * through SolidifySerializable and passed between activities as an intent extra. Instances come
 * from AddCarActivity's form or from parse reading a JSON object.
 */
package com.elrara.apps.vtr.violationcheck.addcar;

import com.elrara.apps.vtr.containers.SolidifySerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoEntity implements SolidifySerializable {

    private static final long serialVersionUID = 1L;

    private String cityCode;
    private String carNumber;
    private String engineNumber;
    private String vehicleIdNumber;
    private String cityName;

    public CarInfoEntity(String carNumber, String engineNumber, String vehicleIdNumber, String cityCode, String cityName) {
        this.carNumber = carNumber;
        this.engineNumber = engineNumber;
        this.vehicleIdNumber = vehicleIdNumber;
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    /**
     * Leaves cityName null.
     */
    public CarInfoEntity(String carNumber, String engineNumber, String vehicleIdNumber, String cityCode) {
        this.carNumber = carNumber;
        this.engineNumber = engineNumber;
        this.vehicleIdNumber = vehicleIdNumber;
        this.cityCode = cityCode;
    }

    /**
     * Maps the keys carNo, cityCode, classNo and engineNo. getString throws when a key is missing,
     * so the result is null in that case. The city name is not read here and stays null until
     * setCityName is called.
     */
    public static CarInfoEntity parse(JSONObject jsonObject) {
        CarInfoEntity entity = null;
        try {
            String carNumber = jsonObject.getString("carNo");
            String cityCode = jsonObject.getString("cityCode");
            String vehicleIdNumber = jsonObject.getString("classNo");
            String engineNumber = jsonObject.getString("engineNo");
            entity = new CarInfoEntity(carNumber, engineNumber, vehicleIdNumber, cityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public String getVehicleIdNumber() {
        return vehicleIdNumber;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }
}
