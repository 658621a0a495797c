package com.elrara.apps.vtr.services;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obrabex.libs.matrixupgrade.UpgradeChecker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test support of the services tests. */
final class Services {
    private Services() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The libraries keep some state in static fields, which outlive a test in this JVM: the upgrade
     * check's "requesting" (set until its answer arrives) and the rating counter's preferences.
     */
    static void clearLibraryState() throws Exception {
        setStatic(UpgradeChecker.class, "requesting", false);
        setStatic(Class.forName("com.obrabex.libs.matrixmarketrating.RatingPrefs"), "instance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** A shown dialog holding a view with this id, or null. */
    static Dialog shownDialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** An activity started for a result: its controller, the request intent and code. */
    static final class ForResult {
        final ActivityController<Activity> front;
        final Intent intent;
        final int requestCode;

        ForResult(ActivityController<Activity> front, Intent intent, int requestCode) {
            this.front = front;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        /**
         * Hands the finished front screen's result to the command fragment that asked for it, as the
         * host's dispatch does (Robolectric's receiveResult finds the asker by the intent, which a later
         * start of the same screen, a WeChat answer, overwrites).
         */
        void returnTo(Activity host, String commandTag) {
            Fragment asker = host.getFragmentManager().findFragmentByTag(commandTag);
            asker.onActivityResult(requestCode, shadowOf(front.get()).getResultCode(), shadowOf(front.get()).getResultIntent());
            com.elrara.apps.vtr.TestApp.idle();
        }
    }

    /** Opens (created, started, resumed) the activity that `from` started for a result last. */
    @SuppressWarnings("unchecked")
    static ForResult openForResult(Activity from) throws ClassNotFoundException {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Class<Activity> type = (Class<Activity>) Class.forName(started.intent.getComponent().getClassName());
        return new ForResult(Robolectric.buildActivity(type, started.intent).setup(), started.intent, started.requestCode);
    }

    /** Runs the main looper for a while (answers that might still come), without waiting for a condition. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            com.elrara.apps.vtr.TestApp.idle();
            Thread.sleep(20);
        }
    }

    /** Number of requests the server got for this path since the mark (a size of its log). */
    static int requests(StubServer server, int mark, String path) {
        int n = 0;
        synchronized (server) {
            for (int i = mark; i < server.log.size(); i++) {
                if (server.log.get(i).path.equals(path)) {
                    n++;
                }
            }
        }
        return n;
    }
}
