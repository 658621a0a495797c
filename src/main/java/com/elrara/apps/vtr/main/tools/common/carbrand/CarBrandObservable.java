package com.elrara.apps.vtr.main.tools.common.carbrand;

import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.model.CarTypeEntity;

import java.util.Observable;

/**
 * Hands a picked brand (car care) or car type (used-car price) to the screens observing it.
 */
public class CarBrandObservable extends Observable {

    private static final CarBrandObservable instance = new CarBrandObservable();

    public static CarBrandObservable getInstance() {
        return instance;
    }

    public void publish(CarBrandEntity brand) {
        setChanged();
        notifyObservers(brand);
    }

    public void notifyCarType(CarTypeEntity carType) {
        setChanged();
        notifyObservers(carType);
    }
}
