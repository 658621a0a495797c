/*
 * Read-only car record kept in serialized form, with getters only. convertToCarInfoEntity copies
 * its five values into the addcar package's CarInfoEntity, which is a different class from
 * com.elrara.apps.vtr.vtr.CarInfoEntity.
 */
package com.elrara.apps.vtr.violationcheck.compatible;

import com.elrara.apps.vtr.violationcheck.addcar.CarInfoEntity;

import java.io.Serializable;

public class CompatibleCarInfoEntity implements Serializable {

    /**
     * Fixed at 1L so instances serialized earlier can still be read while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 转成新的实体对象
     */
    public static CarInfoEntity convertToCarInfoEntity(CompatibleCarInfoEntity entity) {
        // Arguments go in the order plate, engine, VIN, city code, city name. A null entity throws
        // NullPointerException here.
        return new CarInfoEntity(entity.getCarNumber(), entity.getEngineNumber(), entity.getVehicleIdNumber(),
                entity.getCityCode(), entity.getCityName());
    }

    /**
     * 城市code(查询时所需传入的code)
     */
    private String cityCode;

    /**
     * 查询的城市
     */
    private String cityName;

    /**
     * 车辆识别代码，即车架号
     */
    private String vehicleIdNumber;

    /**
     * 发动机号
     */
    private String engineNumber;

    /**
     * 车牌号
     */
    private String carNumber;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getVehicleIdNumber() {
        return vehicleIdNumber;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public String getCarNumber() {
        return carNumber;
    }

}
