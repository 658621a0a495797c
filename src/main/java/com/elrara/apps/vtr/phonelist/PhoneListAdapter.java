/*
 * Adapts the merged phone entry list for the ListView using two row layouts. Entries marked
 * selected get the typed layout through PhoneTypedItemHolder, and the rest get the plain
 * PhoneItemHolder layout. The holder is stored as the row's tag, so a recycled row skips inflation
 * and is only rebound.
 */
package com.elrara.apps.vtr.phonelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrara.apps.vtr.R;

import java.util.List;

public class PhoneListAdapter extends BaseAdapter{
    private final List<PhoneDirectory.PhoneEntry> entries;
    private final PhoneItemHolder.CallClickListener callback;

    public PhoneListAdapter(List<PhoneDirectory.PhoneEntry> entries, PhoneItemHolder.CallClickListener callback) {
        this.entries = entries;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Example: with selected entries at positions 0 and 3, those rows are type 0 and positions 1,
     * 2 and 4 are type 1.
     */
    @Override
    public int getItemViewType(int position) {
        PhoneDirectory.PhoneEntry entry = entries.get(position);
        if(entry.isSelected()) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns. ListView then only passes back a
        // convertView of the same type, and the recycled-tag branch relies on that.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneItemHolder holder = null;
        int type = getItemViewType(position);
        PhoneDirectory.PhoneEntry entry = entries.get(position);
        View view = null;
        if(convertView == null) {
            switch (type) {
                case 0: {
                    // Inflated with the parent for layout params but not attached, because
                    // ListView attaches the returned view itself.
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_phone_desc_with_type, parent, false);
                    holder = new PhoneTypedItemHolder(view, callback);
                }
                break;
                case 1: {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_phone_desc, parent, false);
                    holder = new PhoneItemHolder(view, callback);
                }
                break;
            }
            if(holder != null) {
                convertView = holder.getRoot();
                convertView.setTag(holder);

                holder.bind(entry);
            }
        } else {
            // The tag set when the row was created is its holder, already built for this row's
            // layout type, so only the data changes.
            PhoneItemHolder tag = (PhoneItemHolder) convertView.getTag();
            tag.bind(entry);
        }

        return convertView;
    }
}
