/*
 * Turns pass-through push payloads into local notifications. showMessage parses the JSON, drops
 * payloads whose MD5 key is already in the KvStorage cache, and applies the type filter and the
 * version and channel lists. It then posts a notification that opens PushConfig.activityClass with
 * the link. The cache is created only by init, which setNotificationTarget calls. Sound and
 * vibration are throttled through a timestamp kept in SharedPreferences.
 */
package com.obrabex.libs.matrixpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.obrabex.libs.kvstorage.KvStorage;
import com.obrabex.libs.matrixcommon.util.ChannelUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifier {

    private KvStorage cache;

    void init(Context context) {
        if (cache == null) {
            cache = KvStorage.create(
                    context, "push_message", 500, 100);
        }
    }

    private PushNotifier() {}

    /**
     * Holder idiom: the single instance is created when getInstance first loads InstanceHolder.
     */
    private static class InstanceHolder {
        private static PushNotifier instance = new PushNotifier();
    }

    public static PushNotifier getInstance() {
        return InstanceHolder.instance;
    }
    /**
     * The duplicate check records the key before shouldShow runs. So a message that shouldShow
     * rejects is still remembered, and the same content is dropped as a duplicate if it arrives
     * again.
     */
    public void showMessage(Context context, String content) {
        PushMessage pushMsg = parseMessage(content);
        if (pushMsg == null) {
            return;
        }
        if (isDuplicate(pushMsg, content)) {
            return;
        }

        if (shouldShow(context, pushMsg)) {
            notifyUser(context, pushMsg);
        }
    }

    private void notifyUser(Context context, PushMessage pushMsg) {
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
        nb.setTicker(pushMsg.getTicker());
        nb.setContentTitle(pushMsg.getTitle());
        nb.setContentText(pushMsg.getText());
        nb.setSmallIcon(PushConfig.smallIcon);
        nb.setDefaults(Notification.DEFAULT_LIGHTS);
        nb.setAutoCancel(true);

        PendingIntent contentIntent = buildContentIntent(context, pushMsg);
        nb.setContentIntent(contentIntent);

        // Sound and a 50 ms delay plus 400 ms vibration are added only if more than 5000 ms have
        // passed since the last noisy notification. For example, one arriving 3 s after the
        // previous one shows silently and does not reset the stored time.
        long lastShowTime = getLastShowTime(context);
        if (System.currentTimeMillis() - lastShowTime > 5*1000) {
            saveShowTime(context, System.currentTimeMillis());
            nb.setVibrate(new long[]{50, 400});
            Uri uri = Uri.parse("android.resource://"
                    + context.getPackageName() + "/" + R.raw.msg_notify);
            if (uri != null) {
                nb.setSound(uri);
            }
        }
        // The notify id is the current time in ms modulo 10,000,000, so 12345678 gives 2345678.
        // Notifications posted at different moments therefore usually get separate ids instead of
        // replacing one another.
        Notification notification = nb.getNotification();
        ((NotificationManager)context.getSystemService(
                Context.NOTIFICATION_SERVICE)).notify(
                (int)(System.currentTimeMillis()%10000000), notification);
    }

    /**
     * A message is rejected when the filter refuses its type, when a non-empty version list lacks
     * the app's version, or when a non-empty channel list lacks its channel. For example, versions
     * {"2.0"} with app version "2.1" hides it, while an empty list matches any value.
     */
    private boolean shouldShow(Context context, PushMessage pushMsg) {
        boolean show = true;

        if (PushConfig.filter != null
                && !PushConfig.filter.accepts(pushMsg.getType()))  {
            show = false;
        } else {
            HashSet<String> vset = pushMsg.getVersions();
            HashSet<String> cset = pushMsg.getChannels();
            String version = ChannelUtil.getVersion(context);
            String channel = ChannelUtil.getChannel(context);

            if (vset.size() != 0 && !vset.contains(version)) {
                show = false;
            } else {
                if (cset.size() != 0 && !cset.contains(channel)) {
                    show = false;
                }
            }
        }

        return show;
    }

    /**
     * Returns null for malformed JSON or a missing required field, which makes showMessage stop.
     */
    private static PushMessage parseMessage(String content) {
        PushMessage pushMsg = null;
        try {
            JSONObject json = new JSONObject(content);
            pushMsg = new PushMessage(json);
        } catch (JSONException e) {
        }
        return pushMsg;
    }

    /**
     * The key is the MD5 hex of the raw content, or the message time as text if MD5 is
     * unavailable. A key already cached marks a duplicate; otherwise the key is stored with the
     * time as its value.
     */
    private boolean isDuplicate(PushMessage pushMsg, String content) {
        long time = pushMsg.getTime();
        String rt = null;
        try {
            rt = md5(content);
        } catch (NoSuchAlgorithmException e) {
            rt = String.valueOf(time);
        }

        if (cache.get(rt) != null) {
            return true;
        } else {
            cache.put(rt, String.valueOf(time));
            return false;
        }
    }

    /**
     * Each digest byte becomes two lowercase hex digits. b & 0xFF maps -1 to 255, and values below
     * 0x10, such as 0x0a, get a leading zero to give "0a".
     */
    private static String md5(String text) throws NoSuchAlgorithmException {
        MessageDigest mdInst = java.security.MessageDigest.getInstance("MD5");
        mdInst.update(text.getBytes());
        byte[] md = mdInst.digest();
        StringBuilder buf = new StringBuilder();

        for (byte b : md) {
            int i = (int) (b & 0xFF);
            if (i < 0x10) {
                buf.append('0');
            }
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }

    private static long getLastShowTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push_data", Context.MODE_PRIVATE);
        return sp.getLong("show_notification_time", 0);
    }

    private static void saveShowTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences("push_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("show_notification_time", time);
        editor.commit();
    }

    private static PendingIntent buildContentIntent(Context context, PushMessage pushMsg) {
        Intent intent = createIntent(context, pushMsg);
        // FLAG_CANCEL_CURRENT with a time-based request code gives each notification its own
        // PendingIntent carrying its own link.
        return PendingIntent.getActivity(context,
                (int)(System.currentTimeMillis()%10000000), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static Intent createIntent(Context context, PushMessage pushMsg) {
        Intent intent = new Intent(context, PushConfig.activityClass);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP with
        // SINGLE_TOP reuses an existing target instance at the top of its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("link", pushMsg.getLink());
        intent.putExtra("from", "push");
        return intent;
    }


}
