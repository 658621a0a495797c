/*
 * Exposes a List as an IndexedSource: refreshCount stores the list's current size, and getItem
 * reads the list directly, so the count reflects only the last refresh.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand.customlist.source;

import java.util.List;

/**
 * List can be reused in listview
 */

public class ListBackedSource extends IndexedSource {

    protected List<? extends Object> items;

    public ListBackedSource(List<? extends Object> items) {
        this.items = items;
    }

    @Override
    public int refreshCount() {
        setCount(items.size());
        return getCount();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
}
