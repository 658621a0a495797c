/*
 * Started service that turns a push-notification click, marked by from = 1, into a launch of
 * MainActivity carrying the push link and type, then stops itself.
 */
package com.elrara.apps.vtr.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elrara.apps.vtr.main.MainActivity;
import com.shared.lib.core.util.LogUtil;

public class VTRService extends Service{

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, as when the system restarts the service; nothing is launched
        // then.
        if (intent != null) {
            int from = intent.getIntExtra("from",0);
            LogUtil.debug("VTRService","onStartCommand--------------from = " + from);
            // 1 marks a click on a push notification
            if (from == 1) {
                handleNotificationClick(intent);
            }
        }
        // stopSelf(startId) stops the service only if no later start request has arrived.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }
    private void handleNotificationClick(Intent intent){
        // A missing type arrives as -1 and a missing link as null; both are passed on unchanged.
        int type = intent.getIntExtra("push_msg_type",-1);
        String link = intent.getStringExtra("push_msg_link");
        LogUtil.debug("VTRService", "onNotificationClick():type = " + type + " , link = " + link);
        Intent start = new Intent(this,MainActivity.class);
        // NEW_TASK is required to start an activity from a service; CLEAR_TOP with SINGLE_TOP
        // hands the intent to a running MainActivity at the top through onNewIntent instead of
        // recreating it.
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start.putExtra("link",link);
        start.putExtra("from", "push");
        start.putExtra("type",type);
        startActivity(start);
    }
}
