/*
 * Serialized violation summary with a count, two amounts and a nested car record.
 * convertToViolationRecordEntity turns it into a ViolationRecordEntity and converts the nested car
 * through CompatibleCarInfoEntity.
 */
package com.elrara.apps.vtr.violationcheck.compatible;

import com.elrara.apps.vtr.violationcheck.ViolationRecordEntity;

import java.io.Serializable;

public class CompatibleViolationRecordEntity implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * 转成新的实体对象
     */
    public static ViolationRecordEntity convertToViolationRecordEntity(CompatibleViolationRecordEntity entity) {
        // The nested car record must not be null, because convertToCarInfoEntity dereferences it
        // at once.
        return new ViolationRecordEntity(entity.getViolationTimes(), entity.getAmerce(), entity.getScore(),
                CompatibleCarInfoEntity.convertToCarInfoEntity(entity.getCarInfoEntity()));
    }

    /**
     * 违章次数
     */
    private int violationTimes;

    /**
     * 扣款
     */
    private int amerce;

    /**
     * 扣分
     */
    private int score;

    private CompatibleCarInfoEntity carInfoEntity;

    public int getViolationTimes() {
        return violationTimes;
    }

    public int getAmerce() {
        return amerce;
    }

    public int getScore() {
        return score;
    }

    public CompatibleCarInfoEntity getCarInfoEntity() {
        return carInfoEntity;
    }

}
