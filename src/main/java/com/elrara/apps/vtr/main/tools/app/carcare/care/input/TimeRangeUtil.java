/*
 * Computes bounds for the two date pickers and the earliest care date from the selected items. All
 * values are millisecond timestamps compared against System.currentTimeMillis, and zero or below
 * counts as unset. Each range is returned as a two-element array, minimum first.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.care.input;

import com.elrara.apps.vtr.main.tools.app.carcare.care.item.CarCareItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeRangeUtil {
    /**
     * Produce date range: the minimum is always DEFAULT_BUY_TIME; the maximum is the buy date if
     * set, else the earliest care date, else now.
     */
    public static long[] resolveStartRange(long buyTime, long earliestCareTime) {
        long minTime;
        long maxTime;
        minTime = CarCareInputController.DEFAULT_BUY_TIME;
        if (buyTime > 0) {
            maxTime = buyTime;
        } else if (earliestCareTime > 0) {
            maxTime = earliestCareTime;
        } else {
            maxTime = System.currentTimeMillis();
        }
        return new long[]{minTime, maxTime};
    }

    /**
     * Buy date range: from the produce date (or DEFAULT_BUY_TIME) up to the earliest care date (or
     * now).
     */
    public static long[] resolveEndRange(long produceTime, long earliestCareTime) {
        long minTime;
        long maxTime;
        minTime = produceTime > 0 ? produceTime : CarCareInputController.DEFAULT_BUY_TIME;
        maxTime = earliestCareTime > 0 ? earliestCareTime : System.currentTimeMillis();
        return new long[]{minTime, maxTime};
    }

    /**
     * Returns -1 for a null or empty list, which callers treat as no care date; otherwise the
     * smallest care time among all items.
     */
    public static long earliestCareTime(List<CarCareItemEntity> items) {
        if (items != null && !items.isEmpty()) {
            List<Long> careTimeArrayList = new ArrayList<>(items.size());
            for (CarCareItemEntity item : items) {
                careTimeArrayList.add(item.getCareTime());
            }
            return Collections.min(careTimeArrayList);
        }
        return -1;
    }
}
