// Stand-in for the Meiqia SDK's message manager (imported as com.meiqia.core.b_2): keeps the
// messages that arrived (through MeiQiaService), by id.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private static b_2 instance;
    private final Map<String, MQMessage> messages = new HashMap<String, MQMessage>();

    private b_2() {
    }

    /** getInstance(context) */
    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** getMessage(id); null when no such message arrived */
    public synchronized MQMessage a(String msgId) {
        return messages.get(msgId);
    }

    synchronized void put(MQMessage message, String id) {
        messages.put(id, message);
    }
}
