/*
 * Collects the fields of a CarCareStateEntity one setter at a time and reports after each change
 * whether the set is complete. Every setter stores its value, runs isValid and calls onValid or
 * onInvalid on the callback, so setOnCarCareStateValidCallback must be called before the first
 * setter. The callback is transient, so it also has to be set again after deserialization. create
 * builds the entity from the current fields whether or not they pass isValid.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.care.state;

import android.text.TextUtils;

import com.elrara.apps.vtr.main.tools.app.carcare.care.item.CarCareItemEntity;

import java.io.Serializable;
import java.util.List;

public class CarCareStateEntityCreator implements Serializable {
    private static final long serialVersionUID = 1l;

    public static interface ValidityCallback {
        void onValid();
        void onInvalid();
    }

    /**
     * Not serialized; it is null until set and again after the creator is deserialized.
     */
    private transient ValidityCallback _onCarCareStateValidCallback;

    /**
     * The defaults are empty or -1, so isValid stays false until each field gets a real value.
     */
    private String _brand = "";
    private long _produceTime = -1;
    private long _buyTime = -1;
    private List<CarCareItemEntity> _carCareItemEntities = null;
    private int _mileage = -1;
    private float _carEmissions = -1;

    public void setBrand(String brand) {
        _brand = brand;
        if (isValid()) {
            _onCarCareStateValidCallback.onValid();
        } else {
            _onCarCareStateValidCallback.onInvalid();
        }
    }

    public String getBrand() {
        return _brand;
    }

    public void setProduceTime(long produceTime) {
        _produceTime = produceTime;
        if (isValid()) {
            _onCarCareStateValidCallback.onValid();
        } else {
            _onCarCareStateValidCallback.onInvalid();
        }

    }

    public long getProduceTime() {
        return _produceTime;
    }

    public void setBuyTime(long buyTime) {
        _buyTime = buyTime;
        if (isValid()) {
            _onCarCareStateValidCallback.onValid();
        } else {
            _onCarCareStateValidCallback.onInvalid();
        }
    }

    public long getBuyTime() {
        return _buyTime;
    }

    public void setCarCareItemEntities(List<CarCareItemEntity> carCareItemEntities) {
        _carCareItemEntities = carCareItemEntities;
        if (isValid()) {
            _onCarCareStateValidCallback.onValid();
        } else {
            _onCarCareStateValidCallback.onInvalid();
        }
    }

    public List<CarCareItemEntity> getCarCareItemEntities() {
        return _carCareItemEntities;
    }

    public void setMileage(int mileage) {
        _mileage = mileage;
        if (isValid()) {
            _onCarCareStateValidCallback.onValid();
        } else {
            _onCarCareStateValidCallback.onInvalid();
        }
    }

    public void setCarEmissions(float carEmissions) {
        _carEmissions = carEmissions;
        if (isValid()) {
            _onCarCareStateValidCallback.onValid();
        } else {
            _onCarCareStateValidCallback.onInvalid();
        }
    }

    /**
     * Fields still at their -1 or empty defaults are passed through unchanged.
     */
    public CarCareStateEntity create() {
        return new CarCareStateEntity(_brand, _produceTime, _buyTime, _carCareItemEntities, _mileage, _carEmissions);
    }

    public void setOnCarCareStateValidCallback(ValidityCallback callback) {
        _onCarCareStateValidCallback = callback;
    }

    /**
     * Valid only when the brand is non-empty, the list is non-null, and both times, mileage and
     * emissions are all above zero. An empty list passes, but a mileage of 0 does not.
     */
    private boolean isValid() {
        boolean r = false;
        if (!TextUtils.isEmpty(_brand)
                && _produceTime > 0
                && _buyTime > 0
                && _carCareItemEntities != null
                && _mileage > 0
                && _carEmissions > 0) {
            r = true;
        }
        return r;
    }
}
