/*
 * Shares a web page that points at the last selected station. The activity supplies the point
 * through setLocation when a marker is selected. share then appends lat and lon query parameters
 * to WebUrls.gasStationPage and passes the page URL with fixed text to MatrixLibHelper.showShare.
 */
package com.elrara.apps.vtr.petroleum.gasStation;

import android.app.Activity;

import com.elrara.apps.vtr.config.WebUrls;
import com.elrara.apps.vtr.map.LatLngPoint;
import com.obrabex.libs.matrixlib.MatrixLibHelper;
import com.obrabex.libs.matrixshare.ShareContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareHelper {
    private Activity activity;
    private LatLngPoint location;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setLocation(LatLngPoint location) {
        this.location = location;
    }

    public void share() {
        String logoUrl = MatrixLibHelper.getUpgradeInfo(activity, "");
        String pageUrl = WebUrls.gasStationPage + encodeLocation();

        ShareContent shareContent = new ShareContent(
                "没油了，赶紧看看附近加油点吧！",
                "最杯具的事莫过于车在路上，油快没了，轻松帮你找到最近的加油站，不服它不行！",
                logoUrl,
                pageUrl,
                null);

        MatrixLibHelper.showShare(activity, shareContent);
    }

    /**
     * Each coordinate is formatted with %f, which gives six decimals, and then URL-encoded. For
     * example, 31.2304 and 121.4737 give lat=31.230400&lon=121.473700. The catch leaves the page
     * URL without parameters.
     */
    private String encodeLocation() {
        String query;
        try {
            query = "lat=" + URLEncoder.encode(String.format("%f", location.latitude), "utf-8")
                    + "&lon=" + URLEncoder.encode(String.format("%f", location.longitude), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            query = "";
        }
        return query;
    }
}
