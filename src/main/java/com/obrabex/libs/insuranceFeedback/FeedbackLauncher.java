/*
 * Public entry point for feedback. It starts the chat from an activity, or for any other context
 * through a helper activity, and adds or removes unread-count listeners on the shared manager.
 */
package com.obrabex.libs.insuranceFeedback;

import android.app.Activity;
import android.content.Context;

public class FeedbackLauncher {

	public static final void startFeedback(Context context) {
		// A context that is not an activity cannot host the command, so a helper activity is
		// started to do so.
		if (!(context instanceof Activity)) {
			StartFeedbackActivity.start(context);
		} else {
			launch((Activity) context, new DefaultFeedbackCommand());
		}
	}
	
	public static final <T extends Activity> void launch(T activity, FeedbackActivityCmd<T> cmd) {
		cmd.invoke(activity);
	}
	
	public static final void addUnreadListener(UnreadListener listener) {
		FeedbackManager.getInstance().addListener(listener);
	}
	
	public static final void removeUnreadListener(UnreadListener listener) {
		FeedbackManager.getInstance().removeListener(listener);
	}
}
