/*
 * Posts a city code to "/v1/weather.json" through HttpRequestBuilder and parses the JSON reply
 * into a WeatherInfoEntity whose future list holds one entity per forecast entry. The result goes
 * to a LoadCallback only while the owning activity is not finishing. A loading flag makes a second
 * load on the same instance a silent no-op until the first completes.
 */
package com.elrara.apps.vtr.weatherinfo;

import android.app.Activity;

import com.elrara.apps.vtr.region.RegionEntity;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfoLoader {
	private Activity activity;
	/**
	 * Set in load and cleared on both success and error, even when the callback is then skipped
	 * because the activity is finishing.
	 */
	private boolean loading = false;
	
	/**
	 * 注意：
	 * @param activity 
	 * 拥有此Loader实例的Activity;
	 * 若activity在接口回调时已经finish,则将不回调接口
	 */
	public WeatherInfoLoader(Activity activity) {
		this.activity = activity;
	}
	
	public void load(final RegionEntity regionEntity, final LoadCallback callback) {
		// An ignored call never invokes its callback.
		if (loading) {
			return;
		}
		loading = true;
		HttpRequestBuilder.create(activity, "/v1/weather.json",  
		        new HttpRequest.Callback() {
			@Override
			public Object parseResponse(JSONObject json) throws JSONException {
				return parseWithCity(json);
			}

			@Override
			public void onSuccess(Object obj) {
			    deliverSuccess((WeatherInfoEntity)obj);
			}

			public void deliverSuccess(final WeatherInfoEntity entity) {
				loading = false;
				if (null == activity || activity.isFinishing()) {
					// activity already finish, don't need to do next
					return;
				}
				callback.onSuccess(entity);
			}
			
			@Override
			public void onError(int errorCode, String responseString) {
			    loading = false;
                if (null == activity || activity.isFinishing()) {
                    // activity already finish, don't need to do next
                    return;
                }
				callback.onError(errorCode);
			}

			// The city name comes from the requested region, not the response, so every parsed
			// entity carries the name the user chose.
			public WeatherInfoEntity parseWithCity(JSONObject json) throws JSONException{
				return parseWeatherInfo(json, regionEntity.getCityName());
			}

		})
		// cityCode参数
		.addParam("cityCode", regionEntity.getCityCode())
        // do request
		.post();
	}
	
	/**
	 * Missing "data", "today", "temp" or "future" objects throw JSONException. Missing "date",
	 * "wid", "day" or "night" values become "" or 0 instead. "day" feeds the maximum and "night"
	 * the minimum. Future entries keep their array order.
	 */
	private WeatherInfoEntity parseWeatherInfo(JSONObject json, String cityName) throws JSONException {
		WeatherInfoEntity result = new WeatherInfoEntity();
		JSONObject dataObj = json.getJSONObject("data");
		JSONObject todayObj = dataObj.getJSONObject("today");
		result.setDate(todayObj.optString("date"));
		result.setStateCode(todayObj.optInt("wid"));
		JSONObject tempObj = todayObj.getJSONObject("temp");
		result.setMaxTemp(tempObj.optInt("day"));
		result.setMinTemp(tempObj.optInt("night"));
		result.setCityName(cityName);
		
		JSONArray futureArr = dataObj.getJSONArray("future");
		List<WeatherInfoEntity> entity = new ArrayList<WeatherInfoEntity>();
		for (int i = 0; i < futureArr.length(); ++i) {
			WeatherInfoEntity subResult = new WeatherInfoEntity();
			JSONObject futureObj = futureArr.getJSONObject(i);
			subResult.setDate(futureObj.optString("date"));
			subResult.setStateCode(futureObj.optInt("wid"));
			JSONObject futureTempObj = futureObj.getJSONObject("temp");
			subResult.setMaxTemp(futureTempObj.optInt("day"));
			subResult.setMinTemp(futureTempObj.optInt("night"));
			subResult.setCityName(cityName);
			entity.add(subResult);
		}
		
		result.setFutureWeatherInfos(entity);
		
		return result;
	}
	
	/**
	 * Each accepted load calls exactly one of these, unless the activity is null or finishing when
	 * the reply arrives.
	 */
	public interface LoadCallback {
		public void onError(int errorCode);
		public void onSuccess(WeatherInfoEntity entity);
	}
	
}
