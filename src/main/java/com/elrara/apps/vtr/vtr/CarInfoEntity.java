/*
 * Immutable car identity: plate, VIN, engine number and city code, with an optional VCardEntity.
 * Other classes in this package pass it to the order and payment pages.
 */
package com.elrara.apps.vtr.vtr;

import java.io.Serializable;

public class CarInfoEntity implements Serializable {
    //车牌号
    private String _plateNum;
    //车架号
    private String _vinNum;
    //发动机号
    private String _enginNum;
    //城市码
    private String _cityCode;

    private VCardEntity _vCardEntity;

    /**
     * This form leaves _vCardEntity null, so getVCardEntity returns null for cars built this way.
     */
    public CarInfoEntity(String plateNum, String vinNum, String enginNum, String cityCode) {
        _plateNum = plateNum;
        _vinNum = vinNum;
        _enginNum = enginNum;
        _cityCode = cityCode;
    }

    public CarInfoEntity(String plateNum, String vinNum, String enginNum, String cityCode, VCardEntity vCard) {
        _plateNum = plateNum;
        _vinNum = vinNum;
        _enginNum = enginNum;
        _cityCode = cityCode;
        _vCardEntity = vCard;
    }

    public String getCityCode() {
        return _cityCode;
    }

    public String getPlateNum() {
        return _plateNum;
    }

    public String getVinNum() {
        return _vinNum;
    }

    public String getEnginNum() {
        return _enginNum;
    }

    public VCardEntity getVCardEntity() { return _vCardEntity; }
}
