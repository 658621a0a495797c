/*
 * Posts a request for the banner list and passes either the parsed items or the error to a
 * BannerCallback.
 */
package com.elrara.apps.vtr.home.banner;

import android.content.Context;

import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerRequest {
    private static final String TAG = BannerRequest.class.getSimpleName();

    public static void requestBanners(Context context, final BannerCallback callback) {
        HttpRequestBuilder.create(context, "/v3/get_banner.json", new HttpRequest.Callback() {
            @Override
            public Object parseResponse(JSONObject res) throws JSONException {
                return parseBanners(res);
            }

            @Override
            public void onSuccess(Object result) {
                deliverBanners((List) result);
            }

            public void deliverBanners(List<BannerItem> banners) {
                callback.onBannersLoaded(banners);
            }

            @Override
            public void onError(int error, String msg) {
                callback.onBannersError(error, msg);
            }

            public List<BannerItem> parseBanners(JSONObject obj) throws JSONException {
                List<BannerItem> banners = null;
                // optInt gives 0 when ret is absent, so only a present nonzero ret counts as
                // failure; that case is reported through onError and null is returned.
                int ret = obj.optInt("ret");
                if (ret != 0) {
                    onError(0, "");
                } else {
                    // A missing data key throws JSONException; otherwise BannerItem.parseList
                    // turns the array into items.
                    JSONArray data = obj.getJSONArray("data");
                    banners = BannerItem.parseList(data);
                }
                return banners;
            }
        }).post();
    }

    public interface BannerCallback {
        void onBannersLoaded(List<BannerItem> banners);

        void onBannersError(int error, String msg);
    }
}
