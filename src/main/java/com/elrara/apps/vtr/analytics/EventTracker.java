/*
 * Forwards analytics events to MobclickAgent, with one method for a bare event id and one that
 * attaches a single parameter keyed "click".
 */
package com.elrara.apps.vtr.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {


    /**
     * 跟踪事件。
     */
    public static void trackEvent(Context context, String id) {
        // A null id is never sent as an event; MobclickAgent.a receives a fixed message instead.
        if (id != null) {
            MobclickAgent.b(context, id);
        } else {
            MobclickAgent.a(context, "On Event pass a null Id");
        }
    }
    /**
     * Sends a single "click" parameter with the given value.
     */
    public static void trackEventWithParam(Context context, String id,String value){
        Map<String,String> map = new HashMap<String, String>(1);
        map.put("click", value);
        MobclickAgent.a(context, id,map);
    }
}
