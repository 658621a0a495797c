package com.elrara.apps.vtr.push;

import android.content.Context;

import com.obrabex.libs.matrixpush.PushNotifier;

/**
 * XG text messages of the app's receiver, shown through the matrixpush notifier.
 */
class PushDispatcher {

    private final Context context;

    private PushDispatcher(Context context) {
        this.context = context;
    }

    static PushDispatcher from(Context context) {
        return new PushDispatcher(context);
    }

    void handle(String content) {
        PushNotifier.getInstance().showMessage(context, content);
    }
}
