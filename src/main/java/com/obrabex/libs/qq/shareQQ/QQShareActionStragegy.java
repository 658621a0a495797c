/*
 * Runs one QQ share on behalf of a host activity and turns the outcome into that activity's result
 * code before finishing it. start either hands the app id and entity to QQUnsurpportActivity when
 * QQ is required but absent, or creates a Tencent instance and calls a with the entity's bundle
 * and the listener. onActivityResult forwards only request 10103 to Tencent.onActivityResultData
 * with the same cached listener. The fallback path and every listener callback end in setResult
 * followed by finish on the activity.
 */
package com.obrabex.libs.qq.shareQQ;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obrabex.libs.qq.AbsQQActionStragegy;
import com.obrabex.libs.qq.QQShareHelper;
import com.obrabex.libs.qq.QQUnsurpportActivity;

public class QQShareActionStragegy extends AbsQQActionStragegy {

	public static final int RESULT_CODE_CANCEL = 1;
	public static final int RESULT_CODE_ERROR = 2;
	public static final int RESULT_CODE_SUCC = 0;
	
	private IUiListener _listener;
	private String _appId;
	private IQQShareEntity _shareEntity;
	
	public QQShareActionStragegy(String appId, IQQShareEntity shareEntity) {
		super();
		_appId = appId;
		_shareEntity = shareEntity;
	}
	
	@Override
	public void start(final Activity activity, boolean isGoQQShare) {
		// The fallback applies only when isGoQQShare is true; with false the Tencent path runs
		// whether or not QQ is installed.
		if(isGoQQShare && !QQShareHelper.isQQInstalled(activity)) {
			QQUnsurpportActivity.launchQQShare(activity, _appId, _shareEntity);
			// The host activity is finished with RESULT_CODE_CANCEL right after the fallback
			// screen is launched, so no success or error is reported on that path.
			resultCancel(activity);
		}else {
			Tencent.createInstance(_appId, activity.getApplicationContext()).a(activity, _shareEntity.getData(), getListener(activity));
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// request code of the QQ share
		if(requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, getListener(activity));
		}
	}
	
	/**
	 * Builds the listener once and caches it in _listener, so later calls return the same object
	 * and its callbacks keep acting on the activity passed on the first call.
	 */
	private IUiListener getListener(final Activity activity) {
		if(_listener == null) {
			_listener = new IUiListener() {
				
				@Override
				public void onComplete(Object arg0) {
					resultSucc(activity);
				}

				@Override
				public void onError(UiError arg0) {
					resultError(activity);
				}

				@Override
				public void onCancel() {
					resultCancel(activity);
				}
			};
		}
		
		return _listener;
	}
	
	private void resultCancel(Activity activity) {
		activity.setResult(RESULT_CODE_CANCEL);
        activity.finish();
	}
	
	private void resultError(Activity activity) {
		activity.setResult(RESULT_CODE_ERROR);
        activity.finish();
	}
	
	private void resultSucc(Activity activity) {
		activity.setResult(RESULT_CODE_SUCC);
        activity.finish();
	}
}
