package com.elrara.apps.vtr.main.tools.app.caraccal.administration;

import com.elrara.apps.vtr.place.pay.PayPlaceEntity;

/**
 * One vehicle office or inspection station found by the POI search; the fields and getters are
 * those of the pay-place twin.
 */
public class CarAdminPlaceEntity extends PayPlaceEntity {

    private static final long serialVersionUID = 1L;

    public CarAdminPlaceEntity(String name, String address, String phoneNum, double latitude, double longitude) {
        super(name, address, phoneNum, latitude, longitude);
    }

    public CarAdminPlaceEntity(CarAdminPlaceEntity entity) {
        super(entity);
    }
}
