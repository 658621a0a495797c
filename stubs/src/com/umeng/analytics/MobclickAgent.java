// Stand-in for the Umeng analytics SDK's MobclickAgent (obfuscated names as the app calls them):
// records page sessions, events and errors in memory instead of sending them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One recorded event: its id and parameters (empty when none). */
    public static final class Event {
        public final String id;
        public final Map<String, String> params;

        Event(String id, Map<String, String> params) {
            this.id = id;
            this.params = params;
        }
    }

    /** Recorded in call order. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public static final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
    /** "resume:" or "pause:" followed by the context's class name. */
    public static final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());

    /** onResume */
    public static void b(Context context) {
        sessions.add("resume:" + context.getClass().getName());
    }

    /** onPause */
    public static void a(Context context) {
        sessions.add("pause:" + context.getClass().getName());
    }

    /** onEvent */
    public static void b(Context context, String eventId) {
        events.add(new Event(eventId, Collections.<String, String>emptyMap()));
    }

    /** onEvent with parameters */
    public static void a(Context context, String eventId, Map<String, String> params) {
        events.add(new Event(eventId, params == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, String>(params))));
    }

    /** reportError */
    public static void a(Context context, String error) {
        errors.add(error);
    }
}
