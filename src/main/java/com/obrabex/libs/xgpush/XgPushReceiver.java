/*
 * Forwards each push receiver callback to one listener held in a static field, and does nothing
 * while no listener is set. XgPushHelper.init fills that field, so any receiver instance the
 * system creates reaches the same listener.
 */
package com.obrabex.libs.xgpush;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XgPushReceiver extends XGPushBaseReceiver {
	
	/**
	 * The field is static so that instances created outside the app's own code can still see the
	 * listener set through setListener; it is null until then.
	 */
	private static XgPushListener listener	= null;

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		// Every callback checks for null the same way, so events that arrive before a listener is
		// set are dropped rather than failing.
		if (null != listener) {
			listener.onRegisterResult(context, errorCode, message);
		}				
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (null != listener) {
			listener.onUnregisterResult(context, errorCode);
		}
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (null != listener) {
			listener.onSetTagResult(context, errorCode, tagName);
		}
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (null != listener) {
			listener.onDeleteTagResult(context, errorCode, tagName);
		}
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (null != listener) {
			listener.onTextMessage(context, message);
		}
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (null != listener) {
			listener.onNotifactionClickedResult(context, message);
		}
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {
		if (null != listener) {
			listener.onNotifactionShowedResult(context, message);
		}
	}
	
	/**
	 * This replaces any earlier listener, and passing null stops all forwarding.
	 */
	public static void setListener(XgPushListener listener) {
		XgPushReceiver.listener	= listener;
	}

}
