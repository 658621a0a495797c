/*
 * Sends one share request to Weibo through the f API and reports the outcome back to
 * LibShareEntranceActivity. readParams builds the API from the app key, and a fresh start then
 * sends the request, which leaves this screen. Intents arriving in onNewIntent are handed to
 * weiboApi with this activity as the e.a handler, and a(c) maps the response code to success,
 * cancel or failure. shareState is saved across recreation, so a later return with no response
 * becomes a cancel.
 */
package com.obrabex.libs.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.a.c;
import com.sina.weibo.sdk.api.a.e;
import com.sina.weibo.sdk.api.a.f;
import com.sina.weibo.sdk.api.a.i;
import com.sina.weibo.sdk.api.a.m;

public class LibShareResultActivity extends Activity implements e.a {
	
	/**
	 * States only move forward: INIT becomes BACK_FROM_WEIBO on the first activity result, and
	 * that becomes BACK_FROM_NEXT_FROM_WEIBO on the next resume. For example, a result arrives (2)
	 * and the resume moves the state to 3; if the user leaves and returns with no response, the
	 * next resume sees 3 and cancels.
	 */
	private final static int SHARE_STATE_INIT = 1;
	private final static int SHARE_STATE_BACK_FROM_WEIBO = 2;
	private final static int SHARE_STATE_BACK_FROM_NEXT_FROM_WEIBO = 3;
	
	private String loginToken;
	private f weiboApi;
	private WeiboShareEntity shareEntity;
	private int shareState = SHARE_STATE_INIT;
	
	public static void startShare(Activity activity, String appKey, String loginToken, WeiboShareEntity shareEntity) {
		Intent intent = new Intent(activity, LibShareResultActivity.class);
		intent.putExtra("app_key", appKey);
		intent.putExtra("login_token", loginToken);
		intent.putExtra("share_entity", shareEntity);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!readParams()) {
			finish();
		} else if (null == savedInstanceState) {
			sendShareRequest();
		} else {
			shareState = savedInstanceState.getInt("share_state", SHARE_STATE_INIT);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the API does not accept the intent, the share is reported as failed.
		if (!weiboApi.a(intent, this)) {
			notifyFailure();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("share_state", shareState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 从分享页返回后再次回到此页仍没有收到分享结果时，按用户取消处理
		if (shareState == SHARE_STATE_BACK_FROM_NEXT_FROM_WEIBO) {
			notifyCancel();
		} else if (shareState == SHARE_STATE_BACK_FROM_WEIBO) {
			shareState = SHARE_STATE_BACK_FROM_NEXT_FROM_WEIBO;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		if (shareState == SHARE_STATE_INIT) {
			shareState = SHARE_STATE_BACK_FROM_WEIBO;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private boolean readParams() {
		String appKey = getIntent().getStringExtra("app_key");
		shareEntity = (WeiboShareEntity)getIntent().getSerializableExtra("share_entity");
		if (TextUtils.isEmpty(appKey) || (null == shareEntity)) {
			return false;
		}
		
		loginToken = getIntent().getStringExtra("login_token");
		
		weiboApi = m.a(this, appKey);
		weiboApi.a();
		
		return true;
	}
	
	private void sendShareRequest() { //会跳转
		i request = new i();
		request.c = shareEntity.createMsg();
		// Tags the request with the current time in milliseconds, as a string.
		request.a = String.valueOf(System.currentTimeMillis());
		
		weiboApi.a(this, request, null, loginToken, null);
	}
	
	private void notifySuccess() {
		LibShareEntranceActivity.forwardSuccess(this);
		finish();
	}
	
	private void notifyFailure() {
		LibShareEntranceActivity.forwardFailure(this);
		finish();
	}
	
	private void notifyCancel() {
		LibShareEntranceActivity.forwardCancel(this);
		finish();
	}

	@Override
	public void a(c baseResp) {
		// Codes other than 0, 1 and 2 leave the activity open with nothing reported.
		switch (baseResp.b) {
		case 0:
			notifySuccess();
			break;
			
		case 1:
			notifyCancel();
			break;
		
		case 2:
			notifyFailure();
			break;
		}
	}
	
}
