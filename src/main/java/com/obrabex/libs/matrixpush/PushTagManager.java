/*
 * Reconciles the device id, app version and channel against string lists from the MiPush SDK class
 * c, and runs after a successful registration. syncDeviceTag works on the list from c.b.
 * syncTagsForState then works on the list from c.c: when isMiui reports false it passes every
 * entry to c.f, otherwise it reconciles VERSION_ and CHANNEL_ entries and passes TAG_MIUI_ALL to
 * c.e.
 */
package com.obrabex.libs.matrixpush;

import android.content.Context;

import com.obrabex.libs.matrixcommon.util.ChannelUtil;
import com.obrabex.libs.matrixcommon.util.DeviceUtil;
import com.obrabex.libs.insuranceBase.util.RomUtil;
import com.xiaomi.mipush.sdk.c;

import java.util.List;

public class PushTagManager {

    private static final String TAG = PushTagManager.class.getSimpleName();

    public static void start(Context context) {
        syncTags(context);
    }

    private static void syncTags(Context context) {
        syncDeviceTag(context);
        syncTagsForState(context);
    }

    /**
     * A null or empty list leads to no calls.
     */
    private static void clearTags(Context context) {
        List<String> tags = c.c(context);
        if (tags != null && tags.size() > 0) {
            for (String tag : tags) {
                c.f(context, tag, null);
            }
        }
    }

    private static void syncTagsForState(Context context) {
        if (!RomUtil.getInstance().isMiui(context)) {
            clearTags(context);
            return;
        }

        List<String> tags = c.c(context);
        syncVersionTag(context, tags);
        syncChannelTag(context, tags);
        c.e(context, "TAG_MIUI_ALL", null);
    }

    /**
     * Every entry that differs from the device id is passed to c.c, and the device id is then
     * passed to c.b. When the list is null or empty, only the c.b call with the device id happens.
     */
    private static void syncDeviceTag(Context context) {
        List<String> tags = c.b(context);
        String deviceTag = DeviceUtil.getDeviceId(context);
        if (tags != null && tags.size() > 0) {
            boolean hasAddTag = false;
            for (String tag : tags) {
                if (deviceTag.equals(tag)) {
                    hasAddTag = true;
                } else {
                    c.c(context, tag, null);
                }
            }
            if (!hasAddTag) {
                c.b(context, DeviceUtil.getDeviceId(context), null);
            }
            c.b(context, deviceTag, null);
        } else {
            c.b(context, deviceTag, null);
        }
    }

    /**
     * Only entries with the VERSION_ prefix are touched. With the app at 1.1, a stale VERSION_1.0
     * goes to c.f, and VERSION_1.1 goes to c.e unless it is already in the list; a null or empty
     * list just gets the c.e call.
     */
    private static void syncVersionTag(Context context, List<String> tags) {
        String version = ChannelUtil.getVersion(context);
        String versionTag = "VERSION_" + version;
        if (tags != null && tags.size() > 0) {
            boolean hasAddTag = false;
            for (String tag : tags) {
                if (tag.startsWith("VERSION_")) {
                    if (!versionTag.equals(tag)) {
                        c.f(context, tag, null);
                    } else {
                        hasAddTag = true;
                    }
                }
            }
            if (!hasAddTag) {
                c.e(context, versionTag, null);
            }
        } else {
            c.e(context, versionTag, null);
        }
    }

    /**
     * Same rule as syncVersionTag but for the CHANNEL_ prefix; entries with any other prefix,
     * VERSION_ included, are left alone.
     */
    private static void syncChannelTag(Context context, List<String> tags) {
        String channel = ChannelUtil.getChannel(context);
        String channelTag = "CHANNEL_" + channel;
        if (tags != null && tags.size() > 0) {
            boolean hasAddTag = false;
            for (String tag : tags) {
                if (tag.startsWith("CHANNEL_")) {
                    if (!channelTag.equals(tag)) {
                        c.f(context, tag, null);
                    } else {
                        hasAddTag = true;
                    }
                }
            }
            if (!hasAddTag) {
                c.e(context, channelTag, null);
            }
        } else {
            c.e(context, channelTag, null);
        }
    }

}
