/*
 * Callback that receives a Context and a CarBrandEntity; implementations must also be
 * Serializable.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand.handler;

import android.content.Context;

import com.elrara.apps.vtr.main.tools.common.carbrand.CarBrandEntity;

import java.io.Serializable;

/**
 * Handles a selected car brand.
 */

public interface AbsCarBrandHandler extends Serializable {

    public void handlerCarBrand(Context context, CarBrandEntity entity);
}
