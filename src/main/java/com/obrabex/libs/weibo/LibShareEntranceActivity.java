/*
 * Relay that a fragment starts for a result and that turns the outcome of LibShareResultActivity
 * into that result. On a fresh start it launches LibShareResultActivity with the same app key,
 * token and entity. That activity later calls forwardSuccess, forwardFailure or forwardCancel,
 * which bring this instance back through onNewIntent with result_code; onNewIntent then sets 100,
 * 101 or 102 and finishes. If the activity resumes a second time without such an intent, onResume
 * treats that as a cancel, and firstResume is saved across recreation to support this.
 */
package com.obrabex.libs.weibo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class LibShareEntranceActivity extends Activity {
	
	private String appKey;
	private String loginToken;
	private WeiboShareEntity shareEntity;
	private boolean firstResume = true;
	
	/**
	 * The outcome arrives in the fragment's onActivityResult under the given requestCode.
	 */
	public static void startFromFragment(Fragment fragment, 
			String appKey, String loginToken, WeiboShareEntity shareEntity, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), LibShareEntranceActivity.class);
		intent.putExtra("app_key", appKey);
		intent.putExtra("login_token", loginToken);
		intent.putExtra("share_entity", shareEntity);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	public static void forwardSuccess(Activity activity) {
		Intent intent = new Intent(activity, LibShareEntranceActivity.class);
		intent.putExtra("result_code", 100);
		// CLEAR_TOP finishes the activities above the existing instance in the task, and
		// SINGLE_TOP makes that instance receive onNewIntent instead of a new instance being
		// created.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	
	public static void forwardFailure(Activity activity) {
		Intent intent = new Intent(activity, LibShareEntranceActivity.class);
		intent.putExtra("result_code", 101);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	
	public static void forwardCancel(Activity activity) {
		Intent intent = new Intent(activity, LibShareEntranceActivity.class);
		intent.putExtra("result_code", 102);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!readIntentParams()) {
			finish();
		} else if (null == savedInstanceState) {
			startShareResult();
		} else {
			// A recreated instance does not relaunch the share, and it keeps whether its first
			// resume has already happened.
			firstResume = savedInstanceState.getBoolean("first_resumt", true);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra reads as -1, so it ends as failure, as does any code other than 100 or
		// 102.
		int resultCode = intent.getIntExtra("result_code", -1);
		if (resultCode == 100) {
			finishWithSuccess();
		} else if (resultCode == 102) {
			finishWithCancel();
		} else {
			finishWithFailure();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("first_resumt", firstResume);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//activity A跳转activity B，在B手动finish时会收到A的onNewIntent
		//即为取消动作，如果是从LibShareResultActivity B发来的，在onNewIntent时已经finish了
		//为了防止跳转到A的时候进到此处再产生一个取消结果
		//加入firstResume进行校验
		if (firstResume) { //不是第一次resume才认为是用户取消
			firstResume = false;
		} else {
			finishWithCancel();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private boolean readIntentParams() {
		appKey = getIntent().getStringExtra("app_key");
		shareEntity = (WeiboShareEntity)getIntent().getSerializableExtra("share_entity");
		// The login token is optional and may stay null.
		if (TextUtils.isEmpty(appKey) || (null == shareEntity)) {
			return false;
		}
		
		loginToken = getIntent().getStringExtra("login_token");
		
		return true;
	}
	
	private void startShareResult() {
		LibShareResultActivity.startShare(this, appKey, loginToken, shareEntity);
	}
	
	private void finishWithSuccess() {
		setResult(100);
		finish();
	}
	
	private void finishWithFailure() {
		setResult(101);
		finish();
	}
	
	private void finishWithCancel() {
		setResult(102);
		finish();
	}
	
}
