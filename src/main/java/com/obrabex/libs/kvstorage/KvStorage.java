/*
 * Stores values through PrefsStore and keeps a second preferences file, name plus "_order", that
 * gives each key a rising write number. Before writing, put checks that file: if a new key arrives
 * while maxCount keys are recorded, it first removes the trimCount lowest-numbered keys from both
 * files. It then gives the key the next number and stores the value.
 */
package com.obrabex.libs.kvstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrara.apps.vtr.util.PrefsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A named key-value store kept in preferences (PrefsStore). It holds at most maxCount entries:
 * when a new key would pass that, the trimCount oldest keys are dropped first.
 */
public class KvStorage extends PrefsStore {
    private final SharedPreferences values;
    private final SharedPreferences order; // key -> write number
    private final int maxCount;
    private final int trimCount;

    private KvStorage(Context context, String name, int maxCount, int trimCount) {
        super(context, name);
        this.values = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.order = context.getSharedPreferences(name + "_order", Context.MODE_PRIVATE);
        this.maxCount = maxCount;
        this.trimCount = trimCount;
    }

    public static KvStorage create(Context context, String name, int maxCount, int trimCount) {
        return new KvStorage(context, name, maxCount, trimCount);
    }

    public static KvStorage open(Context context, String name, int maxCount, int trimCount) {
        return create(context, name, maxCount, trimCount);
    }

    public String get(String key) {
        return getString(key, null);
    }

    /**
     * synchronized keeps two puts on this instance from reading the same highest number or
     * trimming twice.
     */
    public synchronized void put(String key, String value) {
        Map<String, ?> written = order.getAll();
        // Rewriting a key that is already recorded never trims; it only moves that key to newest.
        // Example: maxCount 3, trimCount 2, a=1, b=2, c=3; putting d removes a and b, leaving c=3
        // and d=4.
        if (!written.containsKey(key) && written.size() >= maxCount) {
            trim(written);
        }
        // The numbers are read again after a trim, because apply updates the in-memory map at
        // once; the next number is one above the highest left, or 1 when the store is empty.
        long last = 0;
        for (Object n : order.getAll().values()) {
            last = Math.max(last, (Long) n);
        }
        order.edit().putLong(key, last + 1).apply();
        putString(key, value);
    }

    private void trim(Map<String, ?> written) {
        List<Map.Entry<String, ?>> entries = new ArrayList<Map.Entry<String, ?>>(written.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, ?>>() {
            @Override
            public int compare(Map.Entry<String, ?> a, Map.Entry<String, ?> b) {
                // Sorts ascending by write number, so the oldest keys come first.
                return Long.compare((Long) a.getValue(), (Long) b.getValue());
            }
        });
        SharedPreferences.Editor valueEditor = values.edit();
        SharedPreferences.Editor orderEditor = order.edit();
        // Stops at the end of the list when trimCount is larger than the number of keys.
        for (int i = 0; i < trimCount && i < entries.size(); i++) {
            valueEditor.remove(entries.get(i).getKey());
            orderEditor.remove(entries.get(i).getKey());
        }
        valueEditor.apply();
        orderEditor.apply();
    }
}
