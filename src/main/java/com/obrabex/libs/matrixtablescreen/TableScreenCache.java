/*
 * Remembers which table-screen entries were already shown by writing a flag under each entry's key
 * into a key-value store named after the app package.
 */
package com.obrabex.libs.matrixtablescreen;

import android.content.Context;

import com.obrabex.libs.kvstorage.KvStorage;

class TableScreenCache {
    private Context context;
    private KvStorage store;

    TableScreenCache(Context context) {
        this.context = context;
        open();
    }

    private void open() {
        String storeName = context.getPackageName() + "_TableScreen";
        this.store = KvStorage.open(context, storeName, 500, 100);
    }

    void markShown(String key) {
        String flag = "1";
        this.store.put(key, flag);
    }
    /**
     * The controller treats any non-null result as already shown.
     */
    String lookup(String key) {
        return this.store.get(key);
    }
}
