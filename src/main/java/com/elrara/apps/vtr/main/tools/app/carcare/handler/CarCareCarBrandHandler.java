/*
 * Used when a brand is picked in the car care flow: it publishes the chosen brand to every
 * observer of CarBrandObservable, then closes the picking screen.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.handler;

import android.app.Activity;
import android.content.Context;

import com.elrara.apps.vtr.main.tools.common.carbrand.CarBrandEntity;
import com.elrara.apps.vtr.main.tools.common.carbrand.CarBrandObservable;
import com.elrara.apps.vtr.main.tools.common.carbrand.handler.AbsCarBrandHandler;

/**
 * 车保养车品牌处理器
 */
public class CarCareCarBrandHandler implements AbsCarBrandHandler {

	private static final long serialVersionUID = 1l;

	@Override
	public void handlerCarBrand(Context context, CarBrandEntity carBrandEntity) {
		// The context must be an Activity, since it is cast to one and finished after publishing.
		CarBrandObservable.getInstance().publish(carBrandEntity);
		((Activity) context).finish();
	}
}
