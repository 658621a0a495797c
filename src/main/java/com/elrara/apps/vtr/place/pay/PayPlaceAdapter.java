/*
 * Adapts the activity's list of render entities to a ListView, reading the given list on every
 * call, so changes appear after notifyDataSetChanged. Rows use the view-holder pattern: a
 * PayPlaceItemHolder is made once per inflated row, stored in the row's tag, and rebound to the
 * entity at each position.
 */
package com.elrara.apps.vtr.place.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrara.apps.vtr.place.pay.view.PayPlaceItemHolder;
import com.elrara.apps.vtr.place.pay.view.PayPlaceRenderEntity;

import java.util.List;

public class PayPlaceAdapter extends BaseAdapter {

    private List<PayPlaceRenderEntity> items;
    private LayoutInflater inflater;

    public PayPlaceAdapter(Activity activity, List<PayPlaceRenderEntity> items) {
        // Keeps the caller's list reference; PayPlaceActivity appends to and clears that same
        // list.
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PayPlaceRenderEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayPlaceItemHolder itemHolder = null;
        // A fresh row gets a new holder in its tag; a recycled row already carries one, so only
        // binding is needed.
        if (convertView == null) {
            itemHolder = new PayPlaceItemHolder(inflater, parent);
            convertView = itemHolder.getItemView();
            convertView.setTag(itemHolder);
        }
        else {
            itemHolder = (PayPlaceItemHolder) convertView.getTag();
        }

        PayPlaceRenderEntity renderEntity = getItem(position);
        itemHolder.bind(renderEntity);

        return convertView;
    }
}
