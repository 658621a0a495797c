/*
 * Final step of car type selection: the chosen CarTypeEntity is published through the shared
 * CarBrandObservable instance, and then the brand list screen is started through
 * startAndCloseExisting.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.handler;

import android.content.Context;

import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.model.CarTypeEntity;
import com.elrara.apps.vtr.main.tools.common.carbrand.CarBrandListActivity;
import com.elrara.apps.vtr.main.tools.common.carbrand.CarBrandObservable;

/**
 * 车型处理实现类
 */
public class CarPriceCalCarTypeHandler implements AbsCarTypeHandler {

    @Override
    public void handleCarType(Context context, CarTypeEntity carTypeEntity) {
        CarBrandObservable.getInstance().notifyCarType(carTypeEntity);
        CarBrandListActivity.startAndCloseExisting(context);
    }

    private static final long serialVersionUID = 1L;

}
