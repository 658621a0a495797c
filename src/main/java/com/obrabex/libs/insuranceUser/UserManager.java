/*
 * Keeps the user's profile in one process-wide instance and mirrors it in a private preferences
 * file. init must run first: it stores the Context that every preferences access needs and starts
 * from an empty profile, loading the stored copy only when an account is logged in. fetchUserInfo
 * requests the profile from the server, writes the parsed fields into the same UserInfo object and
 * into the preferences, then notifies listeners. clearLocalInfo wipes both the stored copy and the
 * profile in memory.
 */
package com.obrabex.libs.insuranceUser;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrabex.libs.insuranceAccount.AccountApi;
import com.obrabex.libs.insuranceRequest.https.HttpsRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserManager {

    private static UserManager instance;

    private Context context;
    /**
     * Replaced by init and clearLocalInfo and otherwise updated in place, so a reference handed
     * out earlier sees later fetches until a logout replaces the object.
     */
    private UserInfo userInfo;
    private List<UserInfoListener> listeners = new ArrayList<>();

    private UserManager() {}

    static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    synchronized void init(Context context) {
        this.context = context;
        // Starts empty, so getUserInfo never returns null after init, even when no one is logged
        // in.
        this.userInfo = new UserInfo();
        if (AccountApi.isLoggedIn()) {
            loadUserInfo();
        }
    }

    synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Clears the entire preferences file, not just the user keys, and the profile in memory. commit
     * writes synchronously.
     */
    synchronized void clearLocalInfo() {
        SharedPreferences preferences = context.getSharedPreferences("sp_file_name_mine_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear().commit();
        userInfo = new UserInfo();
    }

    synchronized void fetchUserInfo() {
        if (AccountApi.isLoggedIn()) {
            HttpsRequest.create("/mobile/v1/user/get_user_info.sgi",
                new HttpsRequest.SimpleCallback<Object>() {

                    @Override
                    public Object parseData(JSONObject json) {
                        // Applies and persists the fields here, then returns null because the
                        // result already lives in userInfo; onSuccess then notifies listeners.
                        applyUserJson(json);
                        return null;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        notifyListeners();
                    }

                    // Errors are ignored, and the previous profile stays in place.
                    @Override
                    public void onErrorMessage(int errorCode, String message) {
                    }
                }).execute();
        }
    }

    private void applyUserJson(JSONObject json) {
        // optString and optBoolean give an empty string and false for missing keys. So a response
        // of just {"name":"A"} leaves every other text field empty rather than null, with
        // hasPassword false.
        String name = json.optString("name");
        String avatar = json.optString("avatar");
        String phone = json.optString("phone");
        String idCard = json.optString("idCard");
        String wechat = json.optString("wechat");
        boolean hasPassword = json.optBoolean("hasPasswd");
        userInfo.setName(name);
        userInfo.setAvatar(avatar);
        userInfo.setPhone(phone);
        userInfo.setIdCard(idCard);
        userInfo.setWechatNickName(wechat);
        userInfo.setHasPassword(hasPassword);
        saveUserInfo();
    }

    synchronized private void saveUserInfo() {
        SharedPreferences preferences = context.getSharedPreferences("sp_file_name_mine_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sp_key_name", userInfo.getName());
        editor.putString("sp_key_icon", userInfo.getAvatar());
        editor.putString("sp_key_phone", userInfo.getPhone());
        editor.putString("sp_key_idcard", userInfo.getIdCard());
        editor.putString("sp_key_weixin_nick_name", userInfo.getWechatNickName());
        editor.putBoolean("sp_key_has_pass", userInfo.isHasPassword());
		// commit writes synchronously, so the stored copy matches userInfo when this method
		// returns.
		editor.commit();
    }

    private void loadUserInfo() {
        SharedPreferences preferences = context.getSharedPreferences("sp_file_name_mine_info", Context.MODE_PRIVATE);
        // Keys match saveUserInfo; absent keys default to empty strings and false.
        String name = preferences.getString("sp_key_name", "");
        String icon = preferences.getString("sp_key_icon", "");
        String phone = preferences.getString("sp_key_phone", "");
        String idCard = preferences.getString("sp_key_idcard", "");
        String wechat = preferences.getString("sp_key_weixin_nick_name", "");
        boolean hasPassword = preferences.getBoolean("sp_key_has_pass", false);
        userInfo.setName(name);
        userInfo.setAvatar(icon);
        userInfo.setPhone(phone);
        userInfo.setIdCard(idCard);
        userInfo.setWechatNickName(wechat);
        userInfo.setHasPassword(hasPassword);
    }

    private void notifyListeners() {
        // Each listener receives the same live object, not a copy.
        for (UserInfoListener listener : listeners) {
            listener.onUserInfoUpdated(userInfo);
        }
    }
}
