/*
 * Posts a car series id as the seriesId parameter to the car model list endpoint and leaves
 * parsing and result handling to the given callback; the car type screen loads its rows through
 * it.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries.data;

import android.content.Context;

import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

public class CarModelListApi {
    public static void fetch(Context context, String carSeriesId,
                             HttpRequest.Callback callback) {
        HttpRequestBuilder builder = HttpRequestBuilder.create(context,
                                                        "/v1/car_model_list.json",
                                                        callback);
        builder.addParam("seriesId", carSeriesId);

        builder.post();
    }
}
