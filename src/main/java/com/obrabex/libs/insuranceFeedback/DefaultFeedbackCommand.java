/*
 * Feedback command for a caller that is already an activity: a failed load shows a toast, while
 * success and the closing of the chat do nothing.
 */
package com.obrabex.libs.insuranceFeedback;

import android.app.Activity;

import com.obrabex.libs.insuranceBase.util.ToastUtil;

public class DefaultFeedbackCommand extends FeedbackActivityCmd<Activity> {
	
	@Override
	protected void onSuccess(Activity activity) {
		
	}
	
	@Override
	public void onLoadFailed(Activity activity) {
		if (activity != null) {
			ToastUtil.show(activity, "网络加载失败");
		}
	}
	
	@Override
	public void dispatch(Activity activity) {
		
	}
}
