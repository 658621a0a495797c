package com.elrara.apps.vtr.services;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.browser.VTRH5Activity;
import com.elrara.apps.vtr.main.MainActivity;
import com.elrara.apps.vtr.push.PushUnlockReceiver;
import com.elrara.apps.vtr.push.VTRService;
import com.obrabex.libs.matrixcommon.util.DeviceUtil;
import com.xiaomi.mipush.sdk.c;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and notices, delivered as the host delivers them: broadcasts to the declared receivers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String LINK = "vtr://webview?title=%E8%BF%9D%E7%AB%A0&url=http%3A%2F%2Fnews.example%2Fpush.html";

    @Before
    public void setUp() throws Exception {
        Services.clearLibraryState();
    }

    /**
     * Shorthand with an empty channel, for the tests where the channel plays no part.
     */
    private static String message(String title, String version) {
        return message(title, version, "");
    }

    /**
     * The JSON is built by concatenation, so title, version and channel must hold no quotes or
     * backslashes; the tests pass plain text and comma-separated lists such as "0.9,1.0".
     */
    private static String message(String title, String version, String channel) {
        // the time makes each message new to the notifier's duplicate check
        return "{\"type\":1,\"title\":\"" + title + "\",\"text\":\"您有1条新违章\",\"ticker\":\"新违章\",\"time\":"
                + System.nanoTime() + ",\"link\":\"" + LINK + "\",\"version\":\"" + version + "\",\"channel\":\"" + channel + "\"}";
    }

    private static void deliver(Intent intent) {
        // setPackage limits the broadcast to this app's receivers. idle then runs the main looper
        // so their work, including posting notifications, is finished before the caller asserts.
        Services.app().sendBroadcast(intent.setPackage(Services.app().getPackageName()));
        TestApp.idle();
    }

    /**
     * Reads the title from the notification's extras; this throws if the extra is absent.
     */
    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void miPassThroughNotifiesOnceAndItsTapOpensTheLink() throws Exception {
        Intent push = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("content", message("违章提醒", ""));
        deliver(push);
        // The same Intent object is sent twice, so the content string, including its time field,
        // is identical both times.
        deliver(push); // the same message again is dropped
        assertEquals(1, Services.notifications().size());
        Notification shown = Services.notifications().get(0);
        assertEquals("违章提醒", title(shown));

        // the tap opens the main screen, which opens the message's link
        Activity main = TestApp.open(shadowOf(shown.contentIntent).getSavedIntent());
        // The notification's content intent, launched as an activity, must land on the main
        // screen.
        assertTrue(main instanceof MainActivity);
        assertOpensPushPage(main);
    }

    private static void assertOpensPushPage(Activity from) {
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(VTRH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/push.html", page.getStringExtra("url"));
    }

    @Test
    public void xgTextForAnotherVersionOrChannelIsNotShown() {
        // Three deliveries in order: one with a channel list, one with a version list, and one
        // naming two versions and two channels. Only the third may produce a notification.
        deliver(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("content", message("渠道提醒", "", "other")));
        assertTrue(Services.notifications().isEmpty());
        deliver(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("content", message("旧版提醒", "0.9")));
        assertTrue(Services.notifications().isEmpty());
        deliver(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("content", message("本版提醒", "0.9,1.0", "other,official")));
        assertEquals(1, Services.notifications().size());
        assertEquals("本版提醒", title(Services.notifications().get(0)));
    }

    @Test
    public void miRegisterResultSetsTheDeviceAlias() {
        Context app = Services.app();
        String device = DeviceUtil.getDeviceId(app);
        c.c(app, device, null);
        // A register command with result code 0, put as a long, is the registration answer this
        // test delivers through the receiver.
        deliver(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("command", "register").putExtra("result_code", 0L));
        assertTrue(c.b(app).contains(device));
    }

    private static void lastOpened(long daysAgo) {
        // commit writes synchronously, so the receiver that runs next already reads the back-dated
        // time.
        Services.app().getSharedPreferences("push_activate_user", Context.MODE_PRIVATE).edit()
                .putLong("push_activate_user_last_activate_time",
                        System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)).commit();
    }

    @Test
    public void unlockAfterAMonthAwayPostsTheRecallNoticeOnce() {
        // Ten days away must post nothing; the forty days set next is past the month the test name
        // refers to.
        lastOpened(10);
        deliver(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(Services.notifications().isEmpty());
        lastOpened(40);
        deliver(new Intent(Intent.ACTION_USER_PRESENT));
        // A second unlock right after the first adds no notification, so the recall notice is
        // posted once.
        deliver(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(1, Services.notifications().size());
        assertEquals("周边违章高发点又更新了！", title(Services.notifications().get(0)));
    }

    @Test
    public void pushUnlockReceiverPostsTheTrafficNotice() {
        lastOpened(40);
        // delivered to this receiver alone (the pull-back receiver, first for the broadcast, shares the rule)
        new PushUnlockReceiver().onReceive(Services.app(), new Intent(Intent.ACTION_USER_PRESENT));
        // Runs the main looper so anything the receiver posted has been handled before the
        // notifications are read.
        TestApp.idle();
        assertEquals(1, Services.notifications().size());
        assertEquals(Services.app().getString(R.string.car_traffic_is_slow),
                Services.notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void vtrServiceOpensTheMainScreenWithThePushLink() throws Exception {
        Intent click = new Intent(Services.app(), VTRService.class).putExtra("from", 1)
                .putExtra("push_msg_type", 1).putExtra("push_msg_link", LINK);
        // create() then startCommand(0, 1) runs the service's start handling with the click
        // intent. The activity it starts is recorded on the application's shadow, which is read
        // next.
        Robolectric.buildService(VTRService.class, click).create().startCommand(0, 1);
        Intent started = shadowOf(Services.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // TestApp.open launches the recorded intent; the main screen it creates must then open the
        // push page.
        assertOpensPushPage(TestApp.open(started));
    }
}
