/*
 * Binds the activity's shared list of render entities to list rows, reading the list live, so the
 * rows change only after the owner calls notifyDataSetChanged. Each row keeps a
 * CarAdminPlaceViewHolder in its tag and is rebound to the entity at its position on every
 * getView.
 */
package com.elrara.apps.vtr.main.tools.app.caraccal.administration;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrara.apps.vtr.main.tools.app.caraccal.administration.view.CarAdminPlaceRenderEntity;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.view.CarAdminPlaceViewHolder;

import java.util.List;

public class CarAdminPlaceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The same list instance the caller passed in; its size is the row count.
     */
    private List<CarAdminPlaceRenderEntity> items;

    public CarAdminPlaceAdapter(Activity activity, List<CarAdminPlaceRenderEntity> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return itemAt(position);
    }

    public CarAdminPlaceRenderEntity itemAt(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id; no id is read from the entity.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CarAdminPlaceViewHolder holder = null;
        // A new row creates its holder and stores it in the tag. A recycled row reuses the holder
        // from its tag, so a view is inflated only once.
        if (null == convertView) {
            holder = new CarAdminPlaceViewHolder(inflater, parent);
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (CarAdminPlaceViewHolder)convertView.getTag();
        }
        holder.bind(itemAt(position));
        return convertView;
    }


}
