/*
 * One car's violation result. It holds the car, its violation items, several totals and the
 * province code that was queried. VtrFragment uses the province code and car fields to query
 * again, and CarVtrItemView reads the totals for display.
 */
package com.elrara.apps.vtr.vtr;

import java.io.Serializable;
import java.util.List;

public class CarVtrEntity implements Serializable {

    private CarInfoEntity _carInfoEntity;

    private List<VtrItemEntity> _vtrList;

    private int _allNum;

    private int _allCost;

    private int _allGoals;

    private String _provinceCode;

    private int _orderAmount;

    /**
     * orderAmount comes before provinceCode in the parameter list. The list is stored as given,
     * without a copy.
     */
    public CarVtrEntity(CarInfoEntity carInfoEntity, List<VtrItemEntity> vtrList, int allNum, int allCost, int allGoals, int orderAmount, String provinceCode) {

        _carInfoEntity = carInfoEntity;
        _vtrList = vtrList;
        _allNum = allNum;
        _allCost = allCost;
        _allGoals = allGoals;
        _provinceCode = provinceCode;
        _orderAmount = orderAmount;
    }

    public int getOrderAmount() {
        return _orderAmount;
    }

    public String getProvinceCode() {
        return _provinceCode;
    }
    public int getALLNum() {
        return _allNum;
    }

    public int getAllCost() {
        return _allCost;
    }

    public int getAllGoals() {
        return _allGoals;
    }

    public CarInfoEntity getCarInfo() {
        return _carInfoEntity;
    }

    /**
     * Returns the stored list itself. CarVtrItemView.bind and VtrFragment.refreshList call size()
     * on it, so it must not be null.
     */
    public List<VtrItemEntity> getVtrList() {
        return _vtrList;
    }

}
