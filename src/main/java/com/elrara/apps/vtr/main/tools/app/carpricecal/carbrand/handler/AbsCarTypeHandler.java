package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.handler;

import android.content.Context;

import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.model.CarTypeEntity;

import java.io.Serializable;

/**
 * 车型handler接口
 */
public interface AbsCarTypeHandler extends Serializable {
    /**
     * 车型处理方法
     *
     * @param context       上下文
     * @param carTypeEntity 车型实体
     */
    void handleCarType(Context context, CarTypeEntity carTypeEntity);
}
