/*
 * Reports whether the active network is connected. Returns false when the context or the
 * connectivity service is missing.
 */
package com.obrabex.libs.matrixcommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isNetworkAvailable(Context appContext){
    	boolean res = false;
    	if(null == appContext){
    		return res;
    	}
    	ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	if(null == connectivityManager){
    		return res;
    	}
    	// This true must be set before the query. An exception skips the false assignment below,
    	// so the catch path returns true.
    	res = true;
    	
    	try{
    		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != activeNetworkInfo && activeNetworkInfo.isConnected()) {
            	return true;
            }
            res = false;
    	}catch(Exception e){
    		// 无法读取网络状态时视为可用
    	}
    	
    	return res;
    }

}
