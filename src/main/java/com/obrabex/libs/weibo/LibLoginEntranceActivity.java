/*
 * Runs a Weibo single sign-on for a caller that starts this activity for a result. onCreate builds
 * an SsoHandler from the intent's app_key, scope and redirect_url, and starts the login only on a
 * fresh start; activity results are handed back to that handler. The three callbacks from c end
 * the activity with code 100 plus the token extras, 101 for failure or 102 for cancel.
 */
package com.obrabex.libs.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.b;
import com.sina.weibo.sdk.auth.c;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class LibLoginEntranceActivity extends Activity implements c{
	
	private SsoHandler ssoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing app_key or scope ends the activity with no result set, and a recreated
		// instance does not start the login a second time.
		if (!initAuth()) {
			finish();
		} else if (null == savedInstanceState) {
			startSsoLogin();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		ssoHandler.a(requestCode, resultCode, data);
	}
	
	private boolean initAuth() {
		String appKey = getIntent().getStringExtra("app_key");
		String scope = getIntent().getStringExtra("scope");
		String redirectUrl = getIntent().getStringExtra("redirect_url");
		
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(scope)) {
			return false;
		}
		
		com.sina.weibo.sdk.auth.a authInfo = new com.sina.weibo.sdk.auth.a(this, appKey, redirectUrl, scope);
		ssoHandler = new SsoHandler(LibLoginEntranceActivity.this, authInfo);
		return true;
	}
	
	private void startSsoLogin() {
		ssoHandler.a(LibLoginEntranceActivity.this);
	}
	
	
	@Override
	public void a(Bundle values) {
		// When b.a() is false the bundle still counts as a failure.
		b authInfo = b.a(values);
		if (authInfo.a()) {
			returnResult(
					authInfo.b(), 
					authInfo.c(), 
					authInfo.e(), 
					authInfo.d(), 
					authInfo.f());
		} else {
			returnFailure();
		}
	}

	@Override
	public void a(WeiboException e) {
		returnFailure();
	}

	@Override
	public void a() {
		returnCancel();
	}
	
	private void returnResult(String uid, String token,
			long expires_in, String refresh_token, String phone_num) {
		Intent intent = new Intent();
		intent.putExtra("uid", uid);
		intent.putExtra("token", token);
		intent.putExtra("refresh_token", refresh_token);
		// Readers must use this exact key spelling and read the value as a long.
		intent.putExtra("ecpired_time", expires_in);
		intent.putExtra("phone_num", phone_num);
		
		setResult(100, intent);
		finish();
	}
	
	private void returnFailure() {
		setResult(101);
		finish();
	}
	
	private void returnCancel() {
		setResult(102);
		finish();
	}
}
