/*
 * Renews a stored login by exchanging a still-valid auth token with the server for a fresh
 * Account. refreshAuth filters out null accounts, expired accounts and empty tokens locally, and
 * reports them through onNoAuth. Otherwise requestAuth sends a GET with the old token and parses
 * the reply into an Account that keeps the original phone, then passes it to onAuthRefreshed. Any
 * request error also ends in onNoAuth, and the callback may be null.
 */
package com.obrabex.libs.matrixlogin;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

class AuthExchange {
	/**
	 * Built once when the class is initialized, so it uses the host URL that HttpRequestBuilder
	 * reports at that moment.
	 */
	private static final String EXCHANGE_URL = HttpRequestBuilder.getHostUrl() + "/mobi/v1/auth/exchange.json";
	
	interface AuthCallback {
		void onAuthRefreshed(Account account);
		void onNoAuth();
	}
	
	static void refreshAuth(Context context, Account account, AuthCallback callback) {
		// A null account ends in onNoAuth, the same as an expired one.
		if (account == null) {
			if (callback != null) {
				callback.onNoAuth();
			}
			return;
		}
		boolean isExpired = account.getExpireTime() < System.currentTimeMillis();
		String auth = account.getAuth();
		if (!isExpired && !TextUtils.isEmpty(auth)) {//经过验证有效
			requestAuth(context, account.getPhone(), auth, callback);
		} else {
			if (callback != null) {
				callback.onNoAuth();
			}
		}
	}
	
	private static void requestAuth(Context context, final String phone, final String oldAuth, final AuthCallback callback) {
		HttpRequestBuilder.create(context, EXCHANGE_URL, 
			new HttpRequest.Callback() {
				
				@Override
				public void onSuccess(Object response) {
					deliver((Account)response);
				}
				
				@Override
				public Object parseResponse(JSONObject json) throws JSONException {
					return toAccount(json);
				}
				
				public void deliver(Account account) {
					if (callback != null) {
						callback.onAuthRefreshed(account);
					}
				}
				
				@Override
				public void onError(int errNo, String errMsg) {
					if (callback != null) {
						callback.onNoAuth();
					}
				}
				
				public Account toAccount(JSONObject json) throws JSONException {
					return Account.fromJson(phone , json);
				}
			})
		.addParam("auth", oldAuth)
		.get();
	}

}
