/*
 * Builds the two statistic GET requests: the active report and the info upload.
 */
package com.obrabex.libs.matrixstatistic;

import android.content.Context;
import android.text.TextUtils;

import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.insuranceBase.util.RomUtil;

class StatisticRequests {
	
	private final static String activeUrl= HttpRequestBuilder.getHostUrl() + "/mobi/v1/report/active.json";
	
	static void postActive(Context context, HttpRequest.Callback callback) {
		// Both flags are fixed at "0" for every active report sent from here.
		String isFirst = "0";
		String isOpenApp = "0";
		
		HttpRequestBuilder.create(context, activeUrl, callback)
		.addParam("isFirst", isFirst)
		.addParam("isOpenApp", isOpenApp)
		.get();
	}
	
	static void sendInfo(Context context, String auth) {
	    // Built from a bare path with no callback, so the reply is not handled here.
	    HttpRequestBuilder builder = HttpRequestBuilder.create(context, "/v1/info_upload.json");
	    // A null or empty auth is left out rather than sent blank.
	    if (!TextUtils.isEmpty(auth)) {
	        builder.addParam("auth", auth);
	    }
	    builder.addParam("isMiui", RomUtil.getInstance().isMiui(context) ? "1" : "0");
	    builder.get();
	}
}
