/*
 * Fixed snapshot of one car's query totals together with its car info.
 * ViolationDetailLoader.saveResult creates one after each load and first removes any record with
 * the same plate.
 */
package com.elrara.apps.vtr.violationcheck;

import com.elrara.apps.vtr.containers.SolidifySerializable;
import com.elrara.apps.vtr.violationcheck.addcar.CarInfoEntity;

/**
 * A stored query result of one car: its totals and car info. Kept in the "violation_record_list"
 * SolidifyList.
 */
public class ViolationRecordEntity implements SolidifySerializable {

    /**
     * Stays fixed so stored records still deserialize after a rebuild; an incompatible field
     * change would stop old records from loading.
     */
    private static final long serialVersionUID = 1L;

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

    private CarInfoEntity carInfoEntity;

    /**
     * Every field is set only here, since there are no setters.
     */
    public ViolationRecordEntity(int violationTimes, int amerce, int score, CarInfoEntity carInfoEntity) {
        this.violationTimes = violationTimes;
        this.amerce = amerce;
        this.score = score;
        this.carInfoEntity = carInfoEntity;
    }

    public int getViolationTimes() {
        return violationTimes;
    }

    public int getAmerce() {
        return amerce;
    }

    public int getScore() {
        return score;
    }

    public CarInfoEntity getCarInfoEntity() {
        return carInfoEntity;
    }
}
