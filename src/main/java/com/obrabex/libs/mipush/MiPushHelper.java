/*
 * Static entry points: setCallback installs the one listener MiPushReceiver forwards to, and
 * registerApp passes the context, app id and app key on to c.a.
 */
package com.obrabex.libs.mipush;

import android.content.Context;

import com.xiaomi.mipush.sdk.c;

public class MiPushHelper {

	public static void setCallback(MiPushCallback callback) {
		MiPushReceiver.setMiPushCallback(callback);
	}

	public static void registerApp(Context context, String appId, String appKey) {
		c.a(context, appId, appKey);
	}

}
