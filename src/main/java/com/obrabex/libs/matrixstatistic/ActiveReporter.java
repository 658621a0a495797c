/*
 * Sends the active report when one is due and records when it succeeded. reportActiveOnce returns
 * early when offline, then posts only if no success time is stored or a day has passed. The
 * callback saves the time taken before the request, and only on success, so a failed post is
 * retried on the next call.
 */
package com.obrabex.libs.matrixstatistic;

import android.content.Context;

import com.obrabex.libs.matrixcommon.CommonUtils;
import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixpulluserback.ActivateTracker;

import org.json.JSONObject;

class ActiveReporter {
	
	void reportActiveOnce(Context context) {
		if(!CommonUtils.NetworkUtil.isNetworkAvailable(context)) {
			return;
		}
		
		long lastReportTimeMillis = PostTimeStore.loadPostTime(context);
		long currentTimeMillis = System.currentTimeMillis();
		
		// Due when never reported, or when ActivateTracker.daysBetween gives at least one day since the
		// last success.
		if(lastReportTimeMillis == 0 || ActivateTracker.daysBetween(lastReportTimeMillis, currentTimeMillis) >= 1) {
			// The time captured before sending, not the reply time, is saved, so the next interval
			// counts from this request's start.
			StatisticRequests.postActive(context, new ActiveReportCallback(context, currentTimeMillis));
		}
	}

	private class ActiveReportCallback implements HttpRequest.Callback {
		
		private Context context;
		private long reportTime;
		
		public ActiveReportCallback(Context context, long reportTime) {
			super();
			this.context = context;
			this.reportTime = reportTime;
		}

		@Override
		public void onSuccess(Object response) {
			PostTimeStore.savePostTime(context, reportTime);
		}

		@Override
		public void onError(int code, String error) {
			//Nothing to do
		}

		@Override
		public Object parseResponse(JSONObject json) {
			return null;
		}
		
	}
}
