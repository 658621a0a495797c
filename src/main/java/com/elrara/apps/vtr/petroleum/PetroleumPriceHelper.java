/*
 * Stores the chosen region, fetches today's and monthly prices for a province and city code, and
 * orders monthly prices by their year-month labels. fetchPrices parses the body's data object into
 * a PriceResponse and reports it through PriceCallback: success, empty when there is no data
 * object, or failure on a request error. parseYear and parseMonth read labels shaped like yyyy-MM
 * and also supply the chart's x labels.
 */
package com.elrara.apps.vtr.petroleum;

import android.content.Context;

import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.util.RegionPrefs;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixhttprequest.Callback;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PetroleumPriceHelper {
    /**
     * Reads the region JSON that saveRegion wrote under the same key, with an empty string as the
     * default; callers treat a null result as no cached region.
     */
    public static RegionEntity loadCachedRegion(Context applicationContext) {
        String regionJson = RegionPrefs.getInstance(applicationContext).getString2("petroleum_price_region", "");
        return RegionEntity.parseRegionJson(regionJson);
    }

    public static void saveRegion(Context applicationContext, RegionEntity entity) {
        RegionPrefs.getInstance(applicationContext).putString2("petroleum_price_region", RegionEntity.getRegionJson(entity));
    }

    /**
     * Posts provinceCode and cityCode as parameters. A null parsed response reaches onSuccess and
     * becomes onEmpty, and any error code ends in onFailure.
     */
    public static void fetchPrices(Context context, String provinceCode, String cityCode, final PriceCallback callback) {
        HttpRequestBuilder

                .create(context, "/v2/oil_price.json", new Callback<PriceResponse>() {
                    @Override
                    public void onSuccess(PriceResponse response) {
                        if (response == null) {
                            callback.onEmpty();
                        } else {
                            callback.onSuccess(response.getToday(), response.getMonthly());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        callback.onFailure();
                    }

                    @Override
                    public PriceResponse parseResponse(JSONObject json) throws JSONException {
                        JSONObject dataJson = json.optJSONObject("data");
                        return dataJson == null ? null : PriceResponse.fromJson(dataJson);
                    }
                })
                .addParam("provinceCode", provinceCode)
                .addParam("cityCode", cityCode)
                .post();
    }

    /**
     * Sorts in place, oldest first, by year and then by month. Collections.sort is stable, so
     * entries with the same year and month keep their order.
     */
    public static void sortPrices(List<MonthlyPrice> monthlyPrices) {
        Collections.sort(monthlyPrices, new Comparator<MonthlyPrice>() {
            @Override
            public int compare(MonthlyPrice lhs, MonthlyPrice rhs) {
                int lYear = parseYear(lhs.getMonth());
                int lMonth = parseMonth(lhs.getMonth());
                int rYear = parseYear(rhs.getMonth());
                int rMonth = parseMonth(rhs.getMonth());

                int compareResult = 0;
                if (lYear < rYear) {
                    compareResult = -1;
                } else if (lYear == rYear) {
                    if (lMonth < rMonth) {
                        compareResult = -1;
                    } else if (lMonth == rMonth) {
                        compareResult = 0;
                    } else {
                        compareResult = 1;
                    }
                } else {
                    compareResult = 1;
                }
                return compareResult;
            }
        });
    }

    /**
     * Parses the digits before the first dash. A label with no dash throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    public static int parseYear(String yyyyMM) {
        return Integer.parseInt(yyyyMM.substring(0, yyyyMM.indexOf("-")));
    }

    /**
     * Parses the two characters right after the first dash, so 07 gives 7; fewer than two
     * characters after the dash throws.
     */
    public static int parseMonth(String yyyyMM) {
        return Integer.parseInt(yyyyMM.substring(yyyyMM.indexOf("-") + 1, yyyyMM.indexOf("-") + 3));
    }

    public static interface PriceCallback {
        void onSuccess(OilPriceList today, List<MonthlyPrice> monthly);
        void onFailure();
        void onEmpty();
    }

    private static class PriceResponse {
        private OilPriceList today;
        private List<MonthlyPrice> monthly;

        public PriceResponse(OilPriceList today, List<MonthlyPrice> monthly) {
            this.today = today;
            this.monthly = monthly;
        }

        public List<MonthlyPrice> getMonthly() {
            return monthly;
        }

        public OilPriceList getToday() {
            return today;
        }

        /**
         * The today array is required and fixes the grade names used to read each month, while a
         * missing month array gives an empty monthly list.
         */
        static PriceResponse fromJson(JSONObject json) throws JSONException {
            OilPriceList today = OilPriceList.fromJson(json.getJSONArray("today"));
            List<MonthlyPrice> monthly = MonthlyPrice.listFromJson(today, json.optJSONArray("month"));
            return new PriceResponse(today, monthly);
        }
    }
}
