/*
 * Fetches the app's latest version configuration and turns it into an UpgradeInfo for the
 * callback, allowing only one request at a time. While parsing, it also saves the app icon URL and
 * two hidden-version lists to the "dt_app_data" preferences. getAppIcon and shouldPrompt read
 * these later without a network call.
 */
package com.obrabex.libs.matrixupgrade;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obrabex.libs.matrixcommon.util.ChannelUtil;
import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeChecker {
    private static final String latestUrl = HttpRequestBuilder.getHostUrl() + "/mobi/v1/config/latest.json";

    /**
     * Set while a request is in flight; check returns at once while it is true, and both the error
     * and success paths clear it before calling back.
     */
    private static boolean requesting = false;

    public interface UpgradeCallback {
        void onVersionInfo(UpgradeInfo info);
        void onError();
    }
    public static void check(final Activity activity, final UpgradeCallback callback) {
        if (requesting) {
            return;
        }
        requesting = true;
        HttpRequest request = HttpRequestBuilder.create(activity, latestUrl, new HttpRequest.Callback(){

            @Override
            public void onError(int errCode, String errDesc) {
                requesting = false;
                callback.onError();
            }

            @Override
            public void onSuccess(Object entity) {
                UpgradeInfo info = (UpgradeInfo)entity;
                handleInfo(info);
            }

            UpgradeInfo parseInfo(JSONObject responseObject) throws JSONException {
                return parseVersion(activity, responseObject);
            }

            // requesting is cleared before the callback, so the callback itself may start a new
            // check.
            void handleInfo(UpgradeInfo info) {
                requesting = false;
                callback.onVersionInfo(info);
            }

            @Override
            public Object parseResponse(JSONObject responseObject) throws JSONException {
                return parseInfo(responseObject);
            }
        });

        request.get();
    }

    private static UpgradeInfo parseVersion(Activity activity, JSONObject jsonObject) throws JSONException {
        // data and version are required and throw JSONException if absent; every other field uses
        // optString, which yields an empty string when missing.
        JSONObject data = jsonObject.getJSONObject("data");
        JSONObject version = data.getJSONObject("version");
        String iconUrl = version.optString("icon");
        // A blank icon leaves any earlier stored icon in place, whereas the two hidden lists below
        // are always overwritten, even with an empty string.
        if (!iconUrl.trim().equals("")) {
            setAppIcon(activity, iconUrl);
        }

        String appwallHiddenVersion = version.optString("appwallHidden");
        setAppWallHidden(activity, appwallHiddenVersion);

        String marketRatingHiddenVersions = version.optString("scoreHidden");
        setMarketRatingHidden(activity, marketRatingHiddenVersions);

        String latestVersion = version.optString("lastestVersion");
        String lowVersion = version.optString("lowVersion");

        // Only the value "1", after trimming, marks the upgrade as forced; anything else,
        // including a missing field, means not forced.
        String isForce = version.optString("isForce");

        String title = version.optString("title");
        String about = version.optString("about");
        String package_ = version.optString("package");

        String attachDesc = version.optString("attachDesc");
        String attachPackage = version.optString("attachPackage");


        // The current version comes from the installed app, not from the response.
        return new UpgradeInfo(
                ChannelUtil.getVersionName(activity),
                lowVersion,
                latestVersion,
                isForce.trim().equals("1"),
                title,
                package_,
                about,
                attachPackage,
                attachDesc);
    }

    private static void setMarketRatingHidden(Activity activity, String hiddenVersions) {
        SharedPreferences preferences = activity.getSharedPreferences("dt_app_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("market_rating_hide_versions", hiddenVersions).commit();
    }
    private static String getMarketRatingHidden(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("dt_app_data", Context.MODE_PRIVATE);
        // Before any check has stored a list, the default is the current version name itself, so
        // shouldPrompt returns false.
        return preferences.getString("market_rating_hide_versions", ChannelUtil.getVersionName(activity));
    }

    private static void setAppWallHidden(Activity activity, String hiddenVersions) {
        SharedPreferences preferences = activity.getSharedPreferences("dt_app_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("app_wall_hide_versions", hiddenVersions).commit();
    }

    private static void setAppIcon(Activity activity, String iconUrl) {
        SharedPreferences preferences = activity.getSharedPreferences("dt_app_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("app_icon", iconUrl).commit();
    }

    static String getAppIcon(Activity activity, String defaultAppIcon) {
        SharedPreferences preferences = activity.getSharedPreferences("dt_app_data", Context.MODE_PRIVATE);
        return preferences.getString("app_icon", defaultAppIcon);
    }

    /**
     * Prompting is suppressed when the current version name appears anywhere in the stored string
     * as a plain substring: with "1.2,1.3" stored, version 1.3 gives false; after a check that
     * sent no scoreHidden, the stored value is empty and the result is true.
     */
    static boolean shouldPrompt(Activity activity) {
        String scoreHidden = getMarketRatingHidden(activity);
        return !scoreHidden.contains(ChannelUtil.getVersionName(activity));
    }
}
