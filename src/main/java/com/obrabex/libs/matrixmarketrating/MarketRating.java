/*
 * Public entry points of the rating module; each passes the Activity straight on to MarketHelper.
 */
package com.obrabex.libs.matrixmarketrating;

import android.app.Activity;

public class MarketRating {

    /**
     * @desc: 评价
     *
     * @param showCount：触发弹框的点击次数
     */
    public static boolean showRating(Activity context, int showCount) {
        // Each call advances the stored counter, so it belongs at the event being counted.
        return MarketHelper.showRating(context, showCount);
    }

    /**
     * @desc: 跳转到应用市场
     */
    public static void openMarketDetail(Activity context) {
        MarketHelper.openMarketDetail(context);
    }

    /**
     * @desc: 跳转到指定包名应用
     */
    public static void openMarketDetailForPackage(Activity context, String packageName) {
        MarketHelper.openMarketDetailForPackage(context, packageName);
    }

}
