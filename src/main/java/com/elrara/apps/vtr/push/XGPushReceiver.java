/*
 * Receives Tencent XG push callbacks and acts only on text messages, whose content goes to
 * PushDispatcher.from(context).handle; the registration, tag, click and shown callbacks are empty.
 */
package com.elrara.apps.vtr.push;

import android.content.Context;

import com.shared.lib.core.util.LogUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XGPushReceiver extends XGPushBaseReceiver {
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        handleTextMessage(context, message);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {

    }

    private void handleTextMessage(Context context, XGPushTextMessage message) {
        // A null context or message is logged as an error and dropped before any dispatcher is
        // created.
        if (context == null || message == null) {
            LogUtil.error("XGPushReceiver", "receive xg push msg: msg is null");
            return;
        }
        String msg = message.getContent();
        LogUtil.debug("XGPushReceiver", "receive xg push msg:\n" + msg);
        // The raw content string is passed as is; this receiver does no parsing of its own.
        PushDispatcher.from(context).handle(msg);
    }
}
