/*
 * Public entry that forwards an info upload to StatisticRequests.sendInfo.
 */
package com.obrabex.libs.matrixstatistic;

import android.content.Context;

public class StatisticReporter {
    
    /**
     * 上传信息
     */
    public static void uploadInfo(Context context, String auth) {
        StatisticRequests.sendInfo(context, auth);
    }
}
