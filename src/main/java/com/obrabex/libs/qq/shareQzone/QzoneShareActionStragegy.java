/*
 * Runs one Qzone share for a host activity and reports the outcome as that activity's result
 * before finishing it. When QQ is required but not installed, it hands off to
 * QQUnsurpportActivity.launchQzoneShare and finishes as cancelled. Otherwise it creates a Tencent
 * instance and calls c for media entities, or b for any other entity. onActivityResult routes
 * request 10104 back through Tencent.onActivityResultData to a listener that maps complete, error
 * and cancel to codes 0, 2 and 1.
 */
package com.obrabex.libs.qq.shareQzone;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obrabex.libs.qq.AbsQQActionStragegy;
import com.obrabex.libs.qq.QQShareHelper;
import com.obrabex.libs.qq.QQUnsurpportActivity;

public class QzoneShareActionStragegy extends AbsQQActionStragegy {
	public static final int RESULT_CODE_CANCEL = 1;
	public static final int RESULT_CODE_ERROR = 2;
	public static final int RESULT_CODE_SUCC = 0;

	private IQzoneShareEntity _shareEntity;
	private String _appId;
	
	public QzoneShareActionStragegy(String appId, IQzoneShareEntity entity) {
		_appId = appId;
		_shareEntity = entity;
	}

	@Override
	public void start(final Activity activity, boolean isGoQQShare) {
		if(isGoQQShare && !QQShareHelper.isQQInstalled(activity)) {
			QQUnsurpportActivity.launchQzoneShare(activity, _appId, _shareEntity);
			resultCancel(activity);
		}else {
			Tencent tencent = Tencent.createInstance(_appId, activity.getApplicationContext());
			// The choice depends on the entity's concrete class: QzoneShareMediaEntity goes to c,
			// and everything else, including QzoneShareTextEntity, goes to b.
			if(_shareEntity instanceof QzoneShareMediaEntity) {
			    tencent.c(activity, _shareEntity.getData(), getListener(activity));
			}else {
				tencent.b(activity, _shareEntity.getData(), getListener(activity));
			}
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// request code of the Qzone share
		if(requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, getListener(activity));
		}
	}

	/**
	 * Creates a new listener on every call, bound to the activity given at that call, so the
	 * listener used in onActivityResult is a different object from the one passed in start.
	 */
	private IUiListener getListener(final Activity activity) {
		return new IUiListener() {
			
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
