/*
 * Callbacks that XgPushReceiver forwards for registration, unregistration, tag, text-message and
 * notification shown/clicked events. The callbacks also include interceptNotifaction, which
 * XgPushHelper's notification callback consults before showing a notification.
 */
package com.obrabex.libs.xgpush;

import android.content.Context;

import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public interface XgPushListener {
    /**
     * The receiver passes its context, error code and result through unchanged.
     */
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);
    
    public void onTextMessage(Context context, XGPushTextMessage message);
    
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message);
    
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message);
    
    public void onUnregisterResult(Context context, int errorCode);
    
    public void onSetTagResult(Context context, int errorCode, String tag);
    
    public void onDeleteTagResult(Context context, int errorCode, String tag);
    
    /**
     * if do not intercept Notifaction, return false
     */
    public boolean interceptNotifaction(XGNotifaction notifaction);
}
