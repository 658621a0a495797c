/*
 * Feeds a list of Module entries to a list widget and picks a holder by entry type: ModuleEntity
 * entries get a ModuleViewHolder wired to the shared click listener, and any other entry gets a
 * BannerViewHolder. Each new row view stores its holder in its tag, so a recycled view is rebound
 * without inflating again. The adapter keeps the caller's list object itself rather than its own
 * list.
 */
package com.elrara.apps.vtr.home.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ModuleAdapter extends BaseAdapter {

    private List<Module> items = new ArrayList<>();
    private ModuleViewHolder.ItemClickListener callback;

    public ModuleAdapter(List<Module> list, ModuleViewHolder.ItemClickListener listener) {
        callback = listener;
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static final int TYPE_FOR_MODULE = 0;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Module item = items.get(position);
        // There are two types, 0 for ModuleEntity and 1 for everything else. Values must stay
        // below getViewTypeCount, or the list may recycle a view of the wrong layout into a row.
        return item instanceof ModuleEntity ? TYPE_FOR_MODULE : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Module data = items.get(position);
        int type = getItemViewType(position);
        ModuleHolder holder = null;
        if (null == convertView) {
            switch (type) {
                case TYPE_FOR_MODULE:
                    holder = new ModuleViewHolder(parent.getContext(), callback);
                    break;
                case 1:
                    holder = new BannerViewHolder(parent.getContext());
                    break;
            }

            if (null != holder) {
                convertView = holder.getView();
                convertView.setTag(holder);
                holder.bind(data);
            }
        } else {
            // The list recycles views only within the same view type, so the tagged holder matches
            // this entry's kind and can bind it.
            ModuleHolder h = (ModuleHolder) convertView.getTag();
            h.bind(data);
        }

        return convertView;
    }
}
