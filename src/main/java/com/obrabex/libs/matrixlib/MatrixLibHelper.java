/*
 * Static entry points the app uses to reach the Matrix feature libraries: one-time SDK setup,
 * sharing, upgrade checks, statistics, market rating, the table screen and pull-back activation.
 * Every method only forwards to a library class, so this class keeps no state of its own.
 * MatrixLibMainActivity drives most of these methods from its lifecycle callbacks. initSdks
 * configures the bitmap loader, the HTTP request builder, both push services and pull-back in one
 * pass.
 */
package com.obrabex.libs.matrixlib;

import android.app.Activity;
import android.content.Context;

import com.obrabex.libs.matrixbitmaploader.BitmapLoaderConfig;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixhttprequest.MatrixHttpRequestConfig;
import com.obrabex.libs.matrixmarketrating.MarketRating;
import com.obrabex.libs.matrixpulluserback.NotificationInfo;
import com.obrabex.libs.matrixpulluserback.PullUserBack;
import com.obrabex.libs.matrixpush.PushManager;
import com.obrabex.libs.matrixshare.ShareContent;
import com.obrabex.libs.matrixshare.ShareLauncher;
import com.obrabex.libs.matrixstatistic.StatisticReporter;
import com.obrabex.libs.matrixtablescreen.TableScreenController;
import com.obrabex.libs.matrixupgrade.MatrixUpgrade;

public class MatrixLibHelper {
	
	// bitmaploader, httpRequest, push, pullback
	public static void initSdks(Context context, NotificationInfo notificationInfo,
			Class<? extends Activity> mainActivityClass, MatrixHttpRequestConfig.Env env,
			String urlPrefix, String productId, int smallIcon, boolean development) {
		// 初始化bitmapLoader
		BitmapLoaderConfig.configure(context, development);
		// 初始化httpRequest
		HttpRequestBuilder.configure(env, urlPrefix, productId, development);
		// 初始化推送
		PushManager.setNotificationTarget(context, mainActivityClass, smallIcon);
		// The Mi push id and key come from this module's string resources, so the app must define
		// R.string.mi_app_id and mi_app_key. The next call parses xg_app_id with Long.parseLong,
		// which throws NumberFormatException unless that resource is a decimal long.
		PushManager.registerMiPush(context, context.getString(R.string.mi_app_id), context.getString(R.string.mi_app_key));
		// 初始化信鸽推送
		PushManager.registerXgPush(context, Long.parseLong(context.getString(R.string.xg_app_id)), context.getString(R.string.xg_app_key));
		// Pull-back gets the same main activity class as the push notification target, together
		// with the caller's notification info.
		PullUserBack.configure(30, mainActivityClass, notificationInfo);
	}
	
	public static void showShare(Activity activity, ShareContent content) {
		ShareLauncher.share(activity, content);
	}
	
	public static void checkUpgrade(Activity activity) {
		MatrixUpgrade.checkUpgrade(activity);
	}

	public static void pauseUpgrade() {
		MatrixUpgrade.pauseUpgrade();
	}

	public static void resumeUpgrade() {
		MatrixUpgrade.resumeUpgrade();
	}
	
	/**
	 * The result comes from MatrixUpgrade.getAppIcon, and defaultAppIcon is passed straight
	 * through to it.
	 */
	public static String getUpgradeInfo(Activity activity, String defaultAppIcon) {
		return MatrixUpgrade.getAppIcon(activity, defaultAppIcon);
	}
	
	public static void initStatistics(Activity activity,String channel) {
		StatisticReporter.uploadInfo(activity, channel);		
	}

	/**
	 * Returns whatever MarketRating.showRating reports. MatrixLibMainActivity passes its
	 * getRatingThreshold() as showCount.
	 */
	public static boolean shouldShowRating(Activity activity, int showCount) {
		return MarketRating.showRating(activity, showCount);
	}
	
	public static void openMarketRating(Activity activity) {
		MarketRating.openMarketDetail(activity);
	}
	
	/**
	 * Opens the market detail page for the given package rather than for the calling app; no
	 * dialog is built here.
	 */
	public static void showRatingDialog(Activity activity, String packageName) {
		MarketRating.openMarketDetailForPackage(activity, packageName);
	}
	
	public static void showTableScreen(Activity activity,TableScreenController.OnSelectedListener listner) {
		// A new controller is built on every call, and no reference to it is kept after the call.
		TableScreenController controller = new TableScreenController(activity);
		controller.showTableScreen(listner);
	}
	
	public static void initPullBack(Context context) {
		PullUserBack.recordActivation(context);
	} 
}
