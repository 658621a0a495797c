/*
 * Wires one listener into both the receiver's static slot and the push manager's notification
 * callback, and registers the device with the push service. init must run before notifications
 * arrive for interception to apply.
 */
package com.obrabex.libs.xgpush;

import android.content.Context;

import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

public class XgPushHelper {
    public static void init(final XgPushListener listener) {
        XgPushReceiver.setListener(listener);
        
		XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {			
			@Override
			public void handleNotify(XGNotifaction notifaction) {
				// With no listener, the notification is always shown; otherwise a true from
				// interceptNotifaction suppresses it. A null notification is never shown.
				if (listener != null ? !listener.interceptNotifaction(notifaction) : true) {
				    if (notifaction != null) {
				        notifaction.doNotify();
				    }
				}
			}
		});
    }
    
    /**
     * Same as init: sets the listener and the notification callback.
     */
    public static void setListener(XgPushListener listener) {
        init(listener);
    }

    public static void register(Context ctx, long accessId, String accessKey, String account) {
        // The access id and key are stored on the context before registerPush, which uses them.
        XGPushConfig.setAccessId(ctx, accessId);
        XGPushConfig.setAccessKey(ctx, accessKey);
        // A null, empty or whitespace-only account, such as "  ", registers without binding an
        // account.
        if (null == account || account.trim().equals("")) {
            XGPushManager.registerPush(ctx);
        } else {
            XGPushManager.registerPush(ctx, account);
        }
    }
}
