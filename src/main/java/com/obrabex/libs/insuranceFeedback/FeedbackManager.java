/*
 * Singleton that runs the support chat for feedback commands and counts unread messages. open
 * shows a loading dialog and starts the chat with user details; success resets the unread count
 * and sets up the chat client, and failure is passed back to the command. After the chat returns,
 * startSession registers a receiver that counts new messages, and a task five minutes later
 * releases the client and unregisters it. A later successful open cancels a task that has not yet
 * run.
 */
package com.obrabex.libs.insuranceFeedback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.obrabex.libs.insuranceAccount.AccountApi;
import com.obrabex.libs.insuranceBase.config.ConfigRegistry;
import com.obrabex.libs.insuranceBase.dialog.LoadingDialog;
import com.obrabex.libs.insuranceBase.util.DeviceIdUtil;
import com.obrabex.libs.insuranceBase.util.DeviceModelUtil;
import com.obrabex.libs.insuranceBase.util.MetaDataUtil;
import com.obrabex.libs.insuranceBase.util.RomUtil;
import com.obrabex.libs.insuranceUser.UserFacade;
import com.obrabex.libs.insuranceUser.UserInfo;
import com.obrabex.libs.meiqia.MeiqiaLibFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class FeedbackManager {
	private static FeedbackManager instance;
	/**
	 * Kept in the order added; a listener added twice is notified twice.
	 */
	private List<UnreadListener> listeners;
	/**
	 * Messages received since the last reset; a listener added while this is above zero gets the
	 * current count at once.
	 */
	private int unreadCount = 0;
	private ChatMessageReceiver receiver;
	private Handler handler;
	/**
	 * Set together with handler by startSession and cleared together when the task runs or is
	 * cancelled.
	 */
	private Runnable timeoutTask;
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized FeedbackManager getInstance() {
		if (instance == null) {
			instance = new FeedbackManager();
		}
		return instance;
	}
	
	private FeedbackManager() {
		listeners = new ArrayList<UnreadListener>();
	}
	
	public void addListener(UnreadListener listener) {
		listeners.add(listener);
		if (unreadCount > 0) {
			listener.onUnreadChanged(unreadCount);
		}
	}
	
	public void removeListener(UnreadListener listener) {
		listeners.remove(listener);
	}
	
	private void cancelTimeout() {
		// Nothing is pending, either because no session has started or because its task has
		// already run.
		if (handler == null || timeoutTask == null) {
			return;
		}
		
		handler.removeCallbacks(timeoutTask);
		timeoutTask = null;
		handler = null;
	}
	
	/**
	 * The request code is handed to the chat start so that the command can recognise the result in
	 * onResult.
	 */
	final <T extends Activity> void open(final FeedbackActivityCmd<T> cmd, int requestCode) {
		LoadingDialog.show(cmd.getActivity());
		MeiqiaLibFacade.startChatForResult(cmd,
				ConfigRegistry.getApiConfig().getAppKey(), buildUserInfo(cmd.getActivity()),
				new MeiqiaLibFacade.ChatCallback() {
					@Override
					public void onSuccess(String clientId) {
						// Stops the release task left by an earlier session, so it does not run
						// during the new chat.
						cancelTimeout();
						LoadingDialog.dismiss();
						resetUnread();
						
						// The client is set up with the cached per-install identifier.
						MeiqiaLibFacade.initClient(cmd.getActivity(), DeviceIdUtil.getUniqueId(
								cmd.getActivity()), null);
						sendUserInfo(cmd.getActivity());
					}
					
					@Override
					public void onFailure(String message) {
						LoadingDialog.dismiss();
						cmd.notifyLoadFailed();
					}
				}, requestCode);
	}
	
	private void sendUserInfo(Activity activity) {
		// Logged-out users get no update after the chat opens.
		if (AccountApi.isLoggedIn()) {
			MeiqiaLibFacade.setClientInfo(activity, buildUserInfo(activity), null);
		}
	}

	/**
	 * The MIUI flag ("1" or "0"), version name, channel and model are always present; name, phone,
	 * avatar, ID card and user id are added only when logged in.
	 */
	private HashMap<String, String> buildUserInfo(Activity activity) {
		HashMap<String, String> userInfo = new HashMap<String, String>();
		
		if (AccountApi.isLoggedIn()) {
			UserInfo user = UserFacade.getUserInfo();
			userInfo.put("name", user.getName());
			userInfo.put("tel", user.getPhone());
			userInfo.put("avatar", user.getAvatar());
			userInfo.put("idCard", user.getIdCard());
			userInfo.put("uid", AccountApi.getUserId());
		}

		userInfo.put("isMIUI", RomUtil.getInstance().isMiui(activity) ? "1" : "0");
		userInfo.put("ver", MetaDataUtil.getVersionName(activity));
		userInfo.put("channel", MetaDataUtil.getChannel(activity));
		userInfo.put("model", DeviceModelUtil.getModel());
		
		return userInfo;
	}
	
	final void startSession(final Context context) {
		// One receiver is kept across sessions and registered again on each call.
		if (receiver == null) {
			receiver = new ChatMessageReceiver();
		}
		MeiqiaLibFacade.registerMessageReceiver(context, receiver);
		
		// release the chat client and stop listening after five minutes
		handler = new Handler(context.getMainLooper());
		timeoutTask = new Runnable() {
			@Override
			public void run() {
				MeiqiaLibFacade.release(context);
				if (receiver != null) {
					MeiqiaLibFacade.unregisterMessageReceiver(context, receiver);
				}
				FeedbackManager.this.timeoutTask = null;
				FeedbackManager.this.handler = null;
			}
		};
		handler.postDelayed(timeoutTask, 300000);
	}
	
	private void onMessageReceived() {
		// For example, three new messages with two listeners call each listener with 1, then 2,
		// then 3.
		unreadCount++;
		
		if (listeners.size() > 0) {
			for (UnreadListener listener : listeners) {
				listener.onUnreadChanged(unreadCount);
			}
		}
	}
	
	private void resetUnread() {
		unreadCount = 0;
		if (listeners.size() > 0) {
			for (UnreadListener listener : listeners) {
				listener.onReset();
			}
		}
	}
	
	/**
	 * Only new messages change the unread count; agent change and typing events are ignored.
	 */
	private class ChatMessageReceiver extends MeiqiaLibFacade.MessageReceiver {
		@Override
		public void onNewMessage(String msg) {
			FeedbackManager.this.onMessageReceived();
		}

		@Override
		public void onAgentChanged() {
			
		}

		@Override
		public void onAgentInputting() {
			
		}
	}
}
