package com.elrara.apps.vtr.violationcheck;

import com.elrara.apps.vtr.vtr.VtrItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Totals and violation items of one car query. The list object is kept for the entity's life, so
 * an adapter may hold it.
 */
public class ViolationDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int totalTimes;
    private int totalAmerce;
    private int totalScore;
    private List<VtrItemEntity> violationList = new ArrayList<VtrItemEntity>();

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public int getTotalAmerce() {
        return totalAmerce;
    }

    public void setTotalAmerce(int totalAmerce) {
        this.totalAmerce = totalAmerce;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public List<VtrItemEntity> getViolationList() {
        return violationList;
    }
}
