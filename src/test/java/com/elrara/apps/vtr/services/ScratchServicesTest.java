package com.elrara.apps.vtr.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obrabex.libs.matrixhttprequest.MatrixHttpRequestConfig;
import com.obrabex.libs.matrixlib.MatrixLibHelper;
import com.obrabex.libs.matrixpulluserback.NotificationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchServicesTest {
    @Test
    public void miPassThrough() throws Exception {
        stubserver.StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        MatrixLibHelper.initSdks(app, new NotificationInfo("a", "b", android.R.drawable.ic_dialog_info),
                android.app.Activity.class, MatrixHttpRequestConfig.Env.OFFICIAL, "http://service.example", "1001",
                android.R.drawable.ic_dialog_info, false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent push = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        push.setPackage(app.getPackageName());
        push.putExtra("content", "{\"type\":1,\"text\":\"t\",\"ticker\":\"k\",\"title\":\"T\",\"time\":1,\"link\":\"vtr://upgrade\"}");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
