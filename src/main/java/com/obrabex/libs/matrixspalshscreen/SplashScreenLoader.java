/*
 * Chooses the splash entity to show and keeps a cached copy in the "dt_splash_screen" preferences.
 * load delivers a cached entry at once when its image URL is set and it has not expired, then
 * requests the server only to refresh the cache. Otherwise the server reply is cached and, if
 * displayable, delivered. The screen's aspect picks the size bucket sent.
 */
package com.obrabex.libs.matrixspalshscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrabex.libs.matrixcommon.CommonUtils;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

class SplashScreenLoader {
	
	interface SplashLoadCallback {
		void onSplashLoaded(SplashScreenEntity entity);
	}
	
	private Activity activity = null;
	
	SplashScreenLoader(Activity activity) {
		this.activity = activity;
	}

	
	void load(final SplashLoadCallback callback) {
		// With no callback nothing could be shown, so no request is made either.
		if(callback == null){
			return;
		}
		
		SplashScreenEntity entity = readCachedEntity();
		// Passing null to requestFromServer prevents a second delivery after the cached one has
		// been shown.
		if(entity != null && !TextUtils.isEmpty(entity.getImgUrl()) && !isExpired(entity.getExpirationTime()) ) {
			callback.onSplashLoaded(entity);
			requestFromServer(null);
		}else{
			requestFromServer(callback);
		}
	}
	
	
	private void saveEntity(SplashScreenEntity entity) {
		// Keys must match those in readCachedEntity.
		SharedPreferences.Editor editor = activity.getSharedPreferences("dt_splash_screen", Context.MODE_PRIVATE).edit();
		editor.putString("last_splash_screen_btn_desc", entity.getBtnDesc());
		editor.putString("last_splash_screen_btn_link", entity.getBtnLink());
		editor.putString("last_splash_screen_btn_img", entity.getImgUrl());
		editor.putLong("last_splash_screen_expirationtime", entity.getExpirationTime());
		editor.commit();
	}
	
	/**
	 * Never returns null; when nothing is stored the empty image URL makes load fall through to
	 * the server.
	 */
	private SplashScreenEntity readCachedEntity() {
		SharedPreferences prefs = activity.getSharedPreferences("dt_splash_screen", Context.MODE_PRIVATE);
		String btnDesc = prefs.getString("last_splash_screen_btn_desc", "");
		String btnLink = prefs.getString("last_splash_screen_btn_link", "");
		String imgUrl = prefs.getString("last_splash_screen_btn_img", "");
		long expirationTime = prefs.getLong("last_splash_screen_expirationtime", 0);
		return new SplashScreenEntity(btnDesc, btnLink, imgUrl, expirationTime);
	}
	
	private void requestFromServer(final SplashLoadCallback callback) {		
		String sizeBucket = getSizeBucket();
		SplashScreenApi.requestSplash(activity, sizeBucket, new HttpRequest.Callback<SplashScreenEntity>() {
			@Override
			public void onSuccess(SplashScreenEntity result) {
				handleEntity(result);
			}
			
			// Failures leave the cache untouched and deliver nothing, so the splash timer alone
			// decides navigation.
			@Override
			public void onError(int code, String error) {
			}
			
			@Override
			public SplashScreenEntity parseResponse(JSONObject json) throws JSONException {
				return toEntity(json);
			}
			
			/**
			 * 处理启屏数据
			 */
			private void handleEntity(SplashScreenEntity entity) {
				// Saved before the checks, so an empty or expired reply replaces an older cached
				// ad, which load will then reject.
				saveEntity(entity);
				
				if(TextUtils.isEmpty(entity.getImgUrl())){
					return;
				}
				
				boolean isExpired = isExpired(entity.getExpirationTime());
				if(isExpired){
					return;
				}	
				
				if(callback != null) {
					callback.onSplashLoaded(entity);
				}
			}
			
			private SplashScreenEntity toEntity(JSONObject json) throws JSONException {
				return SplashScreenApi.parseEntity(json);
			}
			
		});
	}
	
	/**
	 * End timestamps are seconds: 5 becomes 5000 ms, and the stored default 0 therefore counts as
	 * expired.
	 */
	private boolean isExpired(long endTimestamp) {
		long endMillis = 1000 * endTimestamp;
		long currentMillis = System.currentTimeMillis();
		return currentMillis > endMillis;
	}

	/**
	 * 获取尺寸级别
	 */
	private String getSizeBucket() {
		String sizeStr = "";
		int screenWidth = CommonUtils.ScreenUtil.getScreenWidth(activity);
		int screenHeight = CommonUtils.ScreenUtil.getScreenHeight(activity);
		// Integer width-to-height percentage: 1080x1920 gives 56 (high), 480x800 gives 60 (low);
		// any other ratio, landscape included, maps to middle.
		int value = screenWidth * 100 / screenHeight;
		switch (value) {
			case 56:
				sizeStr = "high";
				break;
			case 60:
				sizeStr = "low";
				break;
			default:
				sizeStr = "middle";
				break;
		}		
		return sizeStr;
	}
	
}
