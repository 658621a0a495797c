package com.obrabex.libs.carins.module.carInsurance.info.cartype;

import com.obrabex.libs.carins.service.net.request.ApiRequestBuilder;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

/**
 * The server's model database: series of a brand, engine sizes of a series, models of a size.
 */
public class CarTypeApi {

    /** data: series [names]. */
    public static void getSeries(String brand, HttpRequest.Callback<?> callback) {
        ApiRequestBuilder.create("/mobile/v4/insurance/cartype/series.sgi", callback)
                .addParam("brand", brand)
                .execute();
    }

    /** data: outputVolumes [names] of the series. */
    public static void getModels(String brand, String series, HttpRequest.Callback<?> callback) {
        ApiRequestBuilder.create("/mobile/v4/insurance/cartype/output_volumes.sgi", callback)
                .addParam("brand", brand)
                .addParam("series", series)
                .execute();
    }

    /** data: carTypes [{code, name, price}] of the engine size (null: of the whole series). */
    public static void getOutputVolume(String brand, String series, String outputVolume, HttpRequest.Callback<?> callback) {
        ApiRequestBuilder.create("/mobile/v4/insurance/cartype/models.sgi", callback)
                .addParam("brand", brand)
                .addParam("series", series)
                .addParam("outputVolume", outputVolume)
                .execute();
    }
}
