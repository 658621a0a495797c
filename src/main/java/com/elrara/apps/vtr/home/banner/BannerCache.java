/*
 * Keeps a process-wide map from an int key to a list of listeners. The map is created on first
 * registration, and registration is synchronized on the class.
 */
package com.elrara.apps.vtr.home.banner;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class BannerCache {

    private static SparseArray<List<CacheListener>> listenersByKey;

    public synchronized static void registerListener(int key, CacheListener listener) {
        if (listener == null) {
            return;
        } else {
            if (listenersByKey == null) {
                listenersByKey = new SparseArray<List<CacheListener>>();
            }
            List<CacheListener> listeners = listenersByKey.get(key);
            if (listeners == null) {
                listeners = new ArrayList<CacheListener>();
            }
            // A listener already on the key's list is not added twice, and a null listener is
            // ignored.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                listenersByKey.put(key, listeners);
            }
        }
    }

    /**
     * Marker interface with no methods.
     */
    public interface CacheListener {
    }
}
