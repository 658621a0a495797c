/*
 * Base command for opening the feedback chat from an activity. execute asks the shared manager to
 * start the chat under request code 1000; when that result arrives, a message session starts and
 * then onSuccess and dispatch run in that order. A load failure comes in through notifyLoadFailed.
 */
package com.obrabex.libs.insuranceFeedback;

import android.app.Activity;
import android.content.Intent;

import com.obrabex.libs.common.invokeDelegation.AbsActivityCmd;

public abstract class FeedbackActivityCmd<T extends Activity> extends AbsActivityCmd<T> {

	@Override
	protected void execute() {
		FeedbackManager.getInstance().open(this, 1000);
	}
	
	@Override
	protected void onResult(T activity, int requestCode, int resultCode,
			Intent data) {
		// Results with other request codes are ignored.
		if (requestCode == 1000) {
			FeedbackManager.getInstance().startSession(getActivity()
					.getApplicationContext());
			onSuccess(activity);
			// the chat has closed
			notifyClose();
		}
	}
	
	/**
	 * Called by FeedbackManager's chat callbacks. It passes along whatever getHostActivity returns,
	 * which may be null.
	 */
	final void notifyLoadFailed() {
		onLoadFailed(getHostActivity());
	}
	
	protected abstract void onLoadFailed(T activity);
	
	final void notifyClose() {
		dispatch(getHostActivity());
	}
	
	public abstract void dispatch(T activity);
	
	protected abstract void onSuccess(T activity);
}
