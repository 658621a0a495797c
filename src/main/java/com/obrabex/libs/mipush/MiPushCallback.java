/*
 * Lists the hooks that MiPushReceiver forwards Xiaomi push events to. Pass-through messages,
 * notification clicks and notification arrivals carry a MiPushMessage; command results and
 * registration results carry a MiPushCommandMessage.
 */
package com.obrabex.libs.mipush;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public interface MiPushCallback {

	void onPassThroughMessage(Context context, MiPushMessage message);

	void onNotificationClicked(Context context, MiPushMessage message);

	void onNotificationArrived(Context context, MiPushMessage message);

	void onCommandResult(Context context, MiPushCommandMessage message);

	void onRegisterResult(Context context, MiPushCommandMessage message);

}
