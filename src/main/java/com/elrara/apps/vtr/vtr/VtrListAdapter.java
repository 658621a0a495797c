/*
 * Feeds a ListView from a mixed list of ViolationRecordEntity, CarVtrEntity and VtrItemWithCar
 * objects, each drawn by its own holder class. getItemViewType sorts the items into three types,
 * so a recycled row handed back as convertView always belongs to the matching holder, which is
 * kept in the view's tag. One callback is handed to every holder, which is why VtrListCallback
 * extends all three listener interfaces.
 */
package com.elrara.apps.vtr.vtr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrara.apps.vtr.violationcheck.ViolationRecordEntity;

import java.util.List;

public class VtrListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The list is kept by reference, so changes the caller makes to it show up only after
     * notifyDataSetChanged.
     */
    private List<Object> items;
    private VtrListCallback callback;

    public VtrListAdapter(Activity activity, List<Object> items, VtrListCallback callback) {
        this.activity = activity;
        this.items = items;
        this.callback = callback;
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Items of any other class also fall into type 0.
        int type = 0;
        Object item = getItem(position);
        if (item instanceof ViolationRecordEntity) {
            type = 0;
        } else if (item instanceof CarVtrEntity) {
            type = 1;
        } else if (item instanceof VtrItemWithCar) {
            type = 2;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the number of distinct values from getItemViewType (0 to 2); otherwise
        // the recycler can return a view of the wrong kind.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Object item = getItem(position);
        if (item instanceof ViolationRecordEntity) {
            ViolationRecordViewHolder holder;
            // convertView is non-null only when the list reuses a row of the same view type, so
            // its tag is a holder created by one of these branches.
            if (convertView == null) {
                holder = new ViolationRecordViewHolder(activity, callback);
                convertView = holder.getView();
                convertView.setTag(holder);
            } else {
                holder = (ViolationRecordViewHolder) convertView.getTag();
            }
            holder.bind((ViolationRecordEntity)getItem(position));
        } else if (item instanceof CarVtrEntity) {
            CarVtrItemView carVtrItemView;
            if (convertView == null) {
                carVtrItemView = new CarVtrItemView(activity, callback);
                convertView = carVtrItemView.getView();
                convertView.setTag(carVtrItemView);
            } else {
                carVtrItemView = (CarVtrItemView) convertView.getTag();
            }
            carVtrItemView.bind((CarVtrEntity) item);

        } else if (item instanceof VtrItemWithCar) {
            VtrItemView vtrItemView;
            if (convertView == null) {
                vtrItemView = new VtrItemView(activity, callback);
                convertView = vtrItemView.getView();
                convertView.setTag(vtrItemView);
            } else {
                vtrItemView = (VtrItemView) convertView.getTag();
            }

            vtrItemView.bind((VtrItemWithCar) item);
        }
        return convertView;
    }

    /**
     * Combines the three row listeners, so a single object can serve every kind of row.
     */
    public interface VtrListCallback extends CarVtrItemView.CarVtrRefreshListener, VtrItemView.DealClickListener, ViolationRecordViewHolder.RefreshListener {

    }
}
