// Stand-in for the Meiqia SDK's MeiQiaService (the chat connection): an agent's message delivered
// to it (start intent with extra "content") is stored and announced by the local broadcast
// "new_msg_received_action" with its "msgId", as the SDK does.
package com.meiqia.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.meiqia.core.bean.MQMessage;

public class MeiQiaService extends Service {
    private static int nextId = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("content")) {
            String id = String.valueOf(nextId++);
            b_2.a(this).put(new MQMessage(id, intent.getStringExtra("content")), id);
            Intent received = new Intent("new_msg_received_action");
            received.putExtra("msgId", id);
            LocalBroadcastManager.getInstance(this).sendBroadcast(received);
        }
        return START_NOT_STICKY;
    }
}
