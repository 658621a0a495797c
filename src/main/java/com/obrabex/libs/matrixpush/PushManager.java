/*
 * Entry points that wire the two push SDKs and the notification settings together. registerMiPush
 * installs MiPushReceiver, and registerXgPush installs XgPushReceiver only when isMiui reports
 * false. setNotificationTarget fills PushConfig and creates PushNotifier's duplicate cache, and
 * showMessage relies on both, so it should run before any message arrives.
 */
package com.obrabex.libs.matrixpush;

import android.app.Activity;
import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;
import com.obrabex.libs.matrixcommon.util.DeviceUtil;
import com.obrabex.libs.insuranceBase.util.RomUtil;
import com.obrabex.libs.mipush.MiPushHelper;
import com.obrabex.libs.xgpush.XgPushHelper;

public class PushManager {

    public static void registerMiPush(Context context, String miId, String miKey) {
        // registerApp runs only when MiPushChecker.shouldInit agrees, yet the callback below is
        // installed either way.
        if (MiPushChecker.shouldInit(context)) {
            MiPushHelper.registerApp(context, miId, miKey);
        }
        // hand the SDK a handler whose callbacks do nothing
        com.xiaomi.mipush.sdk.b.a(context, new com.xiaomi.channel.commonutils.b.a() {
            @Override
            public void a(String content, Throwable t) {}

            @Override
            public void a(String content) {}
        });
        MiPushHelper.setCallback(new MiPushReceiver());
    }

    public static void registerXgPush(Context context, long accessId, String accessKey) {
        // On devices where isMiui reports true, nothing is registered with XG push and
        // pass-through messages come only from MiPush.
        if (!RomUtil.getInstance().isMiui(context)) {
            XGPushConfig.enableDebug(context, true);
            XgPushHelper.register(context,
                    accessId, accessKey, DeviceUtil.getDeviceId(context));
            XgPushHelper.setListener(new XgPushReceiver());
        }
    }

    public static void setNotificationTarget(Context context,
            Class<? extends Activity> activityClazz , int smallIcon, PushFilter filter) {
        PushConfig.configure(activityClazz, smallIcon, filter);
        PushNotifier.getInstance().init(context);
    }

    public static void setNotificationTarget(Context context,
            Class<? extends Activity> activityClazz , int smallIcon) {
        // A null filter lets every message type pass the type check in shouldShow.
        setNotificationTarget(context, activityClazz, smallIcon, null);
    }
}
