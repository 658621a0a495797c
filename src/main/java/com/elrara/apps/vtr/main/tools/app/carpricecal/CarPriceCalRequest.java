/*
 * Posts one car price calculation request and hands the parsed result to a CarPriceCalCallback.
 * The HTTP callback parses the response into a CarPriceCalResultEntity, then forwards it as
 * onSuccess. Any error code becomes onFailure with no details.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal;

import android.content.Context;

import com.elrara.apps.vtr.main.tools.app.carpricecal.result.CarPriceCalResultEntity;
import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CarPriceCalRequest {

	public interface CarPriceCalCallback{
		void onSuccess(CarPriceCalResultEntity carPriceCalResultEntity);
		void onFailure();
	}
	
	public static void requestPrice(Context context, String modelId, long regDate, String mileage, String cityCode, final CarPriceCalCallback callback) {
		HttpRequest.create(context, "/v1/car_price_calc.json", new HttpCallback() {
					@Override
					public Object parseResponse(JSONObject response) throws JSONException {
						return parseResult(response);
					}
					
					@Override
					public void onSuccess(Object reponse) {
						// The cast makes this call resolve to the CarPriceCalResultEntity overload
						// below rather than recursing into this method.
						onSuccess((CarPriceCalResultEntity) reponse);
					}

					
					@Override
					public void onError(int errCode, String errMsg) {
						callback.onFailure();
					}
					
					public CarPriceCalResultEntity parseResult(JSONObject response) throws JSONException {
						JSONObject dataJson = response.getJSONObject("data");
						CarPriceCalResultEntity carPriceCalResultEntity = null;
						// A data object with no "result" key yields null, which the panel shows as
						// a no-data message.
						if(dataJson.has("result")) {
							carPriceCalResultEntity = CarPriceCalResultEntity.parse(dataJson.getJSONObject("result"));
						}
						return carPriceCalResultEntity;
					}
					
					public void onSuccess(CarPriceCalResultEntity carPriceCalResultEntity) {
						callback.onSuccess(carPriceCalResultEntity);
					}
				})
				.addParam("modelId", modelId).addParam("regDate", String.valueOf(regDate / 1000)).addParam("mile", mileage).addParam("cityCode", cityCode)
				.post();
	}
}
