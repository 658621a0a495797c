/*
 * Receives Xiaomi push events through PushMessageReceiver and forwards each of the five handled
 * events, with its context and message unchanged, to one static MiPushCallback. Events that arrive
 * before a callback is set are dropped.
 */
package com.obrabex.libs.mipush;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushReceiver extends PushMessageReceiver {

	/**
	 * The field is static, so it is shared by every receiver instance the system creates. One
	 * setCallback covers all later events, and a new call replaces the old listener.
	 */
	private static MiPushCallback _miPushCallback;

	public static void setMiPushCallback(MiPushCallback callback) {
		_miPushCallback = callback;
	}

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		if (null != _miPushCallback) {
			_miPushCallback.onPassThroughMessage(context, message);
		}
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		if (null != _miPushCallback) {
			_miPushCallback.onNotificationClicked(context, message);
		}
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		if (null != _miPushCallback) {
			_miPushCallback.onNotificationArrived(context, message);
		}
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
		if (null != _miPushCallback) {
			_miPushCallback.onCommandResult(context, message);
		}
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		if (null != _miPushCallback) {
			_miPushCallback.onRegisterResult(context, message);
		}
    }

}
