package com.elrara.apps.vtr.push;

import android.content.Context;

import com.obrabex.libs.matrixpush.PushNotifier;
import com.obrabex.libs.matrixpush.PushRouter;
import com.obrabex.libs.matrixpush.PushTagManager;

/**
 * Mi push events of the app's receiver, handled by the matrixpush library.
 */
class PushMessageHandler {

    /** A clicked notification opens the main screen with the message's link. */
    static void handleClick(Context context, String content) {
        PushRouter.dispatch(context, content);
    }

    /** A pass-through message becomes a local notification (de-duplicated, filtered). */
    static void handlePassThrough(Context context, String content) {
        PushNotifier.getInstance().showMessage(context, content);
    }

    /** A successful registration syncs the push tags. */
    static void handleRegister(Context context) {
        PushTagManager.start(context);
    }
}
