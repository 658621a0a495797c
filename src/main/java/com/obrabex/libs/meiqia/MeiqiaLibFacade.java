/*
 * Wraps the Meiqia chat SDK in static calls and plain callback interfaces. Each of the three calls
 * that take a callback hands its arguments to an SDK object and turns that SDK's two listener
 * methods into calls on the caller's callback: the no-argument a() becomes onSuccess, and a(int,
 * String) becomes onFailure with the numeric code dropped. MessageReceiver turns local broadcasts
 * with three fixed action strings into three abstract hooks. registerMessageReceiver subscribes it
 * to those same strings, so the two lists must stay in step.
 */
package com.obrabex.libs.meiqia;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.meiqia.core.MeiQiaService;
import com.meiqia.core.a_2;
import com.meiqia.core.b_2;
import com.meiqia.core.c.b;
import com.meiqia.core.c.l;
import com.meiqia.core.c.o;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.j;

import java.util.HashMap;
import java.util.Map;

public class MeiqiaLibFacade {

	public static interface InitCallback {
		void onSuccess();
		void onFailure(String msg);
	}

	public static interface ChatCallback {
		void onSuccess(String msg);
		void onFailure(String msg);
	}

	/**
	 * Subclasses implement the three hooks. onReceive calls one of them only for the three actions
	 * registerMessageReceiver subscribes to, and ignores any other action.
	 */
	public static abstract class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The b_2 object is fetched again for each broadcast, using the receiving context. A
			// broadcast without a msgId extra passes null to the lookup below.
			final b_2 messageManager = b_2.a(context);
			if ("new_msg_received_action".equals(action)) {
				String msgId = intent.getStringExtra("msgId");
				onNewMessage(messageManager.a(msgId).b());
			}
			else if ("agent_inputting_action".equals(action)) {
				onAgentInputting();
			}
			else if ("agent_change_action".equals(action)) {
				onAgentChanged();
			}
		}

		public abstract void onNewMessage(String content);
		public abstract void onAgentInputting();
		public abstract void onAgentChanged();

	}

	/**
	 * callback may be null, and results are then dropped. Only msg reaches onFailure; the int code
	 * is discarded.
	 */
	public static final void initClient(Context context, String appKey, final InitCallback callback) {
		a_2.a(context).a(appKey, new o() {
			@Override
			public void a() {
				if (null != callback) {
					callback.onSuccess();
				}
			}

			@Override
			public void a(int code, String msg) {
				if (null != callback) {
					callback.onFailure(msg);
				}
			}
		});
	}

	public static final void setClientInfo(Context context,
											Map<String, String> clientInfo, final InitCallback callback) {
		a_2.a(context).b(clientInfo, new b() {
			@Override
			public void a() {
				if (null != callback) {
					callback.onSuccess();
				}
			}

			@Override
			public void a(int code, String msg) {
				if (null != callback) {
					callback.onFailure(msg);
				}
			}
		});
	}

	public static final void startChatForResult(final Fragment fragment, String entId,
			final HashMap<String, String> info, final ChatCallback callback, final int requestCode) {
		// The chat screen opens only after this call reports success through a(String). onSuccess
		// runs first, and then an Intent built from info is started with requestCode, so the
		// result arrives in the fragment's onActivityResult. On failure no screen is opened.
		// fragment.getActivity() is read again when the callback runs.
		MQConfig.a(fragment.getActivity(), entId, new l() {
			@Override
			public void a(String msg) {
				if (null != callback) {
					callback.onSuccess(msg);
				}
				Intent intent = new j(fragment.getActivity())
						.a(info).a();
				fragment.startActivityForResult(intent, requestCode);
			}

			@Override
			public void a(int code, String msg) {
				if (null != callback) {
					callback.onFailure(msg);
				}
			}
		});
	}

	/**
	 * A null receiver is ignored. Registration goes through LocalBroadcastManager, so only
	 * broadcasts sent through it inside this process reach onReceive.
	 */
	public static final void registerMessageReceiver(Context context,
			MessageReceiver messageReceiver) {
		if (null != messageReceiver) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("new_msg_received_action");
			intentFilter.addAction("agent_inputting_action");
			intentFilter.addAction("agent_change_action");
			LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver,
							intentFilter);
		}
	}

	/**
	 * Pass the same instance that was registered; null is ignored.
	 */
	public static final void unregisterMessageReceiver(Context context,
			MessageReceiver messageReceiver) {
		if (null != messageReceiver) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
		}
	}

	/**
	 * Both SDK calls use the application context rather than the context passed in.
	 */
	public static final void release(Context context) {
		a_2.a(context.getApplicationContext()).a();
		a_2.a(context.getApplicationContext()).e();
		context.stopService(new Intent(context, MeiQiaService.class));
	}
}
