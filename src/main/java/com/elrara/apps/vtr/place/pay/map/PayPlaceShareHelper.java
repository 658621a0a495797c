/*
 * Shares a link to the web pay-place page for the last location the map screen set. setLocation
 * must be called before share, because buildShareUrl reads the location's coordinates directly.
 */
package com.elrara.apps.vtr.place.pay.map;

import android.app.Activity;

import com.elrara.apps.vtr.config.WebUrls;
import com.elrara.apps.vtr.map.LatLngPoint;
import com.obrabex.libs.matrixlib.MatrixLibHelper;
import com.obrabex.libs.matrixshare.ShareContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayPlaceShareHelper {

    private Activity activity;
    private LatLngPoint location;

    public PayPlaceShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setLocation(LatLngPoint location) {
        this.location = location;
    }

    public void share() {
        String clientImgUrl = MatrixLibHelper.getUpgradeInfo(activity, "");
        String clientLinkUrl = WebUrls.paymentPlacePage + buildShareUrl();

        // The share content is built from two fixed texts, the image URL from getUpgradeInfo and
        // the link built above.
        ShareContent shareContent = new ShareContent("\u8fdd\u7ae0\u4e86\u4e5f\u522b\u6101\uff0c\u8d76\u7d27\u67e5\u67e5\u770b\u9644\u8fd1\u8fdd\u7ae0\u7f34\u8d39\u70b9\u5427\uff01",
                "\u4e07\u4e00\u88ab\u7f5a\u4e5f\u522b\u614c\uff0c\u8fdd\u7ae0\u7f34\u8d39\u70b9\u67e5\u8be2\u6765\u5e2e\u5fd9\uff01",
                clientImgUrl, clientLinkUrl, null);
        MatrixLibHelper.showShare(activity, shareContent);
    }

    private String buildShareUrl() {
        String params = "";
        try {
            // The whole query is encoded, so '=' and '&' become %3D and %26. With lat 39.9 and lon
            // 116.4, %f gives lat=39.900000&lon=116.400000, which is sent as
            // lat%3D39.900000%26lon%3D116.400000.
            params = URLEncoder.encode(String.format("lat=%f&lon=%f", location.latitude, location.longitude), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }
}
