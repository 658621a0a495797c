/*
 * Read-only login session value holding the auth token, an absolute expiry in epoch milliseconds,
 * the phone and the user id. getUid and getAccessToken are second names for userId and auth.
 */
package com.obrabex.libs.matrixlogin;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
	private String auth;
	private long expireTime;
	private String phone;
	private String userId;
	
	Account(String auth, long expireTime, String phone, String userId) {
		this.auth = auth;
		this.expireTime = expireTime;
		this.phone = phone;
		this.userId = userId;
	}
	
	public String getAuth() {
		return auth;
	}
	
	long getExpireTime() {
		return expireTime;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public String getUserId() {
		return userId;
	}

	public String getUid() {
		return userId;
	}

	public String getAccessToken() {
		return auth;
	}
	
	static Account fromJson(String phone, JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		
		JSONObject data = json.getJSONObject("data");
		String auth = data.getString("auth");
		long leftTime = data.getLong("authLeftTime");
		// authLeftTime is in seconds and becomes an absolute time: 7200 left at now=1,000,000 ms
		// gives 8,200,000. A missing userId becomes an empty string.
		long expiredTime = System.currentTimeMillis() + leftTime * 1000;
		String userId = data.optString("userId");
		return new Account(auth, expiredTime, phone, userId);
	}
}
