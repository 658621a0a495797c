/*
 * Brand step of the car price calculator: when a brand is picked, it opens the series list for
 * that brand id and passes along a CarPriceCalCarTypeHandler, which handles the car type chosen
 * later.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.handler;

import android.content.Context;

import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries.CarSeriesListActivity;
import com.elrara.apps.vtr.main.tools.common.carbrand.CarBrandEntity;
import com.elrara.apps.vtr.main.tools.common.carbrand.handler.AbsCarBrandHandler;

/**
 * 车品牌处理器
 */
public class CarPriceCalCarBrandHandler implements AbsCarBrandHandler {

    @Override
    public void handlerCarBrand(Context context, CarBrandEntity brand) {
        CarSeriesListActivity.start(context, (brand.id), new CarPriceCalCarTypeHandler());
    }


    private static final long serialVersionUID = 1L;
}
