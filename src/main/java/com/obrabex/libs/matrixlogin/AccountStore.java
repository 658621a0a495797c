/*
 * Persists one Account in a private SharedPreferences file as a JSON string, which is
 * Base64-encoded before writing and decoded before parsing. saveAccount overwrites the single
 * stored entry, and clearAccount removes it. loadAccount returns null when nothing is stored or
 * when the stored text cannot be turned back into an Account.
 */
package com.obrabex.libs.matrixlogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import org.json.JSONObject;

class AccountStore {
	private static final String ACCOUNT_STORE = "com_elrara_apps_account_data";
	private static final String ACCOUNT_KEY = "accout_data";
	
	/**
	 * 将account对象保存至SharedPreferences
	 */
	static void saveAccount(Context context, Account account) {
		String accountData = toJson(account);//转化为json
		if (TextUtils.isEmpty(accountData)) {
			return ;
        }
		accountData = encodeBase64(accountData);//base64编码
		if (!TextUtils.isEmpty(accountData)) {
			SharedPreferences pref = context.getSharedPreferences(ACCOUNT_STORE,
					Context.MODE_PRIVATE);
			// apply updates the in-memory preferences at once, so a loadAccount right after sees
			// the new value, but the disk write happens later.
			pref.edit().putString(ACCOUNT_KEY, accountData).apply();				
		}
	}
	
	static void clearAccount(Context context) {
		context.getSharedPreferences(ACCOUNT_STORE, Context.MODE_PRIVATE).edit().remove(ACCOUNT_KEY).apply();
	}

	/**
	 * 从SharedPreferences中读取account 
	 */
	static Account loadAccount(Context context) {
		SharedPreferences pref = context.getSharedPreferences(ACCOUNT_STORE,
				Context.MODE_PRIVATE);
		String accountData = pref.getString(ACCOUNT_KEY, "");//base64编码后的json
		if (TextUtils.isEmpty(accountData)) {
			return null;
        }
		accountData = decodeBase64(accountData);//base64解码后的json
		if (TextUtils.isEmpty(accountData)) {
			return null;
        }
		return parseAccount(accountData);
	}
	
	/**
	 * 将account转化为json 
	 */
	private static String toJson(Account account) {
		// json stays null if any step throws, including when account is null; saveAccount then
		// skips the write.
		String json = null;
		try {
			JSONObject object = new JSONObject();
			object.put("auth", account.getAuth());
			// These keys differ from the server's field names and must match the ones parseAccount
			// reads.
			object.put("overdue_time", account.getExpireTime());
			object.put("user_phone_number", account.getPhone());
			object.put("user_id", account.getUserId());
			json = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return json;
	}
	
	/**
	 * 将json 解析为 account
	 */
	private static Account parseAccount(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
        }
		
		Account account = null;
		try {
			JSONObject obj = new JSONObject(json);
			String auth = obj.getString("auth");
			String phone = obj.getString("user_phone_number");
			long overdue = obj.getLong("overdue_time");
			// Any key missing from the stored JSON makes getString or getLong throw, and the catch
			// below then yields a null account.
			String userId = obj.getString("user_id");
			account = new Account(auth, overdue, phone, userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return account;
	}
	
	private static String encodeBase64(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("utf-8")), Base64.DEFAULT);
	}
	
	private static String decodeBase64(String base64) {
		byte[] data = Base64.decode(base64, Base64.DEFAULT);
		return new String(data);
	}

}
