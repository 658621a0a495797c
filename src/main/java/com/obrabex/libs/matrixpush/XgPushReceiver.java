/*
 * Receives XG push callbacks and acts only on text messages. Their content goes to
 * PushNotifier.showMessage with the same parsing, duplicate and filter checks used for MiPush
 * pass-through messages. Every other callback has an empty body, and interceptNotifaction returns
 * false.
 */
package com.obrabex.libs.matrixpush;

import android.content.Context;

import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.obrabex.libs.xgpush.XgPushListener;

class XgPushReceiver implements XgPushListener {

    @Override
    public boolean interceptNotifaction(XGNotifaction notifaction) {
        return false;
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // A null context or message is ignored, since showMessage needs both.
        if (context == null || message == null) {
            return;
        }

        // Content identical to a payload already received via MiPush has the same MD5 key, so
        // showMessage drops the second copy whichever SDK delivered it.
        PushNotifier.getInstance().showMessage(context, message.getContent());
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

}
