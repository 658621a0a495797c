/*
 * Opens the app-store detail page for this app or for a given package, and decides when to show
 * the rating dialog. Both open methods build a market details URI and show a toast instead when no
 * app can handle it. The dialog logic keeps a call counter and a shown flag in RatingPrefs, so the
 * dialog appears at most once across launches.
 */
package com.obrabex.libs.matrixmarketrating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obrabex.libs.matrixcommon.ToastUtil;

class MarketHelper {

    /**
     * A null context returns silently.
     */
    static void openMarketDetail(Context context) {
        if (context == null) {
            return;
        }
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the market be started from a non-Activity context, such as the dialog
            // context RatingDialog passes in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            ToastUtil.showToast(context, "暂未安装相关市场应用，不支持评价");

        }

    }

    static void openMarketDetailForPackage(Context context, String packageName) {
        if (context == null) {
            return;
        }
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            ToastUtil.showToast(context, "暂未安装相关市场应用，不支持评价");

        }

    }

    static boolean showRating(Activity activity, int showCount) {
        return showRatingWithTips(activity, showCount, null);
    }

    /**
     * Returns true only on the call that shows the dialog.
     */
    static boolean showRatingWithTips(Activity activity, int showCount, String tips) {
        boolean result = false;

        //判断评论弹框是否弹过
        boolean isShow = RatingPrefs.getInstance(activity).getBoolean("key_market_rating_is_show", false);
        if (!isShow) {
            // Counting stops once it reaches showCount, and everything is skipped after the dialog
            // has been shown once.
            int count = RatingPrefs.getInstance(activity).getInt("key_market_rating_count", 0);
            if (count < showCount) {
                count++;
                RatingPrefs.getInstance(activity).putInt("key_market_rating_count", count);

                //评论次数判断
                if (count == showCount - 1) {
                    // A null tips argument falls back to the library's default string resource.
                    String tipsInner = tips == null ? activity.getResources().getString(R.string.market_rating_tips) : tips;
                    RatingDialog dialog = new RatingDialog(activity, tipsInner);
                    dialog.show();
                    // Setting the flag right after show means the dialog never appears again,
                    // whichever button the user taps.
                    RatingPrefs.getInstance(activity).putBoolean("key_market_rating_is_show", true);
                    result = true;
                }
            }
        }

        return result;
    }

}
