/*
 * Base adapter for a looping gallery. It holds the real items and reports a huge virtual count so
 * the gallery can scroll on without end, and leaves building item views to subclasses.
 */
package com.elrara.apps.vtr.home.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends BaseAdapter {

    protected Context context;
    protected List<? extends Object> items = null;

    public ItemListAdapter(Context context, List<? extends Object> items) {
        super();
        this.context = context;
        this.items = items;
        // A null list is replaced by an empty one, so items is never null.
        if (this.items == null) {
            this.items = new ArrayList<Object>();
        }
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getCount() {
        // One item gives a count of 1, so a single banner does not repeat; any other size,
        // including zero, reports Integer.MAX_VALUE.
        if (items.size() == 1) {
            return 1;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    /**
     * Subclasses override this to build item views; the base version returns null.
     */
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
