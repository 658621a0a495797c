// Stand-in for the XG (Tencent) push SDK's XGPushNotifactionCallback (SDK spelling).
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
