/*
 * Posts a brand id as the brandId parameter to the car series list endpoint; the given callback
 * parses and handles the reply.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries.data;

import android.content.Context;

import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

public class CarSeriesListApi {
    public static void fetch(Context context,String brandId,HttpRequest.Callback callback){
        HttpRequestBuilder builder = HttpRequestBuilder.create(context,"/v1/car_series_list.json",callback);
        builder.addParam("brandId",brandId);
        builder.post();
    }
}
