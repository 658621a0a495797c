/*
 * Handles MiPush SDK callbacks. A clicked notification's content goes to PushRouter to open the
 * target activity, and a pass-through message goes to PushNotifier to build a local notification.
 * A successful register command starts PushTagManager's sync.
 */
package com.obrabex.libs.matrixpush;

import android.content.Context;

import com.obrabex.libs.insuranceBase.util.RomUtil;
import com.obrabex.libs.mipush.MiPushCallback;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

class MiPushReceiver implements MiPushCallback {

    @Override
    public void onNotificationArrived(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onNotificationClicked(Context context, MiPushMessage miPushMessage) {
        if (context == null || miPushMessage == null) {
            return;
        }
        PushRouter.dispatch(context, miPushMessage.getContent());
    }

    @Override
    public void onPassThroughMessage(Context context, MiPushMessage miPushMessage) {
        if (context == null || miPushMessage == null) {
            return;
        }
        // When isMiui reports true, the pass-through message is dropped here and PushNotifier
        // never sees it.
        if (RomUtil.getInstance().isMiui(context)) {
            return;
        }
        PushNotifier.getInstance().showMessage(context, miPushMessage.getContent());
    }

    @Override
    public void onRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        if (context == null || miPushCommandMessage == null) {
            return;
        }

        // Only the "register" command with result code 0 starts the sync; any other command or a
        // nonzero code does nothing.
        if ("register".equals(miPushCommandMessage.getCommand())) {
            long resultCode = miPushCommandMessage.getResultCode();
            if (resultCode == 0) {
                PushTagManager.start(context);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    }
}
