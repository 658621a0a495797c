/*
 * Helper activity that hosts the feedback command when the caller has no activity. start launches
 * it in a new task, onCreate runs StartFeedbackCommand, and the command finishes the activity when
 * the chat closes, or after a failure toast when loading fails. It sets no content of its own.
 */
package com.obrabex.libs.insuranceFeedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.insuranceBase.util.ToastUtil;

public class StartFeedbackActivity extends Activity {

	public static void start(Context context) {
		Intent intent = new Intent(context, StartFeedbackActivity.class);
		// NEW_TASK is needed because start may be given a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FeedbackLauncher.launch(this, new StartFeedbackCommand());
	}
	
	public static class StartFeedbackCommand extends FeedbackActivityCmd<StartFeedbackActivity> {

		@Override
		protected void onSuccess(StartFeedbackActivity activity) {
			onSuccessHandled(activity);
		}

		@Override
		public void onLoadFailed(StartFeedbackActivity activity) {
			showFailureAndFinish(activity);
		}

		@Override
		public void dispatch(StartFeedbackActivity activity) {
			finishActivity(activity);
		}

		/**
		 * Called on success with the host activity; subclasses can override it, and by default it
		 * does nothing.
		 */
		protected void onSuccessHandled(StartFeedbackActivity activity) {
			
		}
		
		public void showFailureAndFinish(StartFeedbackActivity activity) {
			// The host activity can be null, in which case no toast is shown and nothing is
			// finished.
			if (activity != null) {
				ToastUtil.show(activity, "网络加载失败");
				activity.finish();
			}
		}
		
		public void finishActivity(StartFeedbackActivity activity) {
			if (activity != null) {
				activity.finish();
			}
		}
	}
	
}
