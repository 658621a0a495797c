/*
 * Builds the splash-config request and maps its JSON reply to a SplashScreenEntity.
 */
package com.obrabex.libs.matrixspalshscreen;

import android.content.Context;

import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

class SplashScreenApi {
	
	/**
	 * Computed once at class initialization, so the host returned then is kept for all later
	 * requests.
	 */
	private static final String splashUrl = HttpRequestBuilder.getHostUrl() + "/mobi/v1/config/splash.json";
	
	static void requestSplash(Context context, String sizeBucket, HttpRequest.Callback<SplashScreenEntity> callback) {
		HttpRequestBuilder.create(context, splashUrl, callback)
				.addParam("size", sizeBucket)
				.get();
	}
	
	/**
	 * A reply without "data" yields empty strings and time 0, which the loader treats as no image;
	 * fields missing inside "data" default to "" and 0 through the opt calls.
	 */
	static SplashScreenEntity parseEntity(JSONObject json) throws JSONException {
		SplashScreenEntity entity = null;
		
		if(json.has("data")) {
			JSONObject entityObj = json.getJSONObject("data");
			String btnDesc = entityObj.optString("btnDesc");
			String btnLink = entityObj.optString("btnLink");
			String imgUrl = entityObj.optString("img");
			long expirationTime = entityObj.optLong("endTimestamp");
			entity = new SplashScreenEntity(btnDesc, btnLink, imgUrl, expirationTime);
		}else{
			entity = new SplashScreenEntity("", "", "", 0);
		}
		
		return entity;
	}
	
}
