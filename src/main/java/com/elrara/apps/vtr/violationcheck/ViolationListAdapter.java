/*
 * Adapts a list of violation items to rows, inflating the row layout only when no recycled view is
 * supplied and filling five text fields on each row. The list is held by reference, so items added
 * to it later appear after notifyDataSetChanged.
 */
package com.elrara.apps.vtr.violationcheck;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.vtr.VtrItemEntity;

import java.util.List;

/**
 * Rows of the violation detail screen, one per violation item: time, place, act, fine and points.
 */
public class ViolationListAdapter extends BaseAdapter {

    private Activity activity;
    private List<VtrItemEntity> items;

    public ViolationListAdapter(Activity activity, List<VtrItemEntity> items) {
        this.activity = activity;
        this.items = items;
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
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false, so the row takes its layout params from the list without
            // being added to it here.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_violation_detail, parent, false);
        }
        // A recycled row still holds its old text, so every field is set on each call; cost and
        // points go through String.valueOf because setText(int) would read the number as a
        // resource id.
        VtrItemEntity item = items.get(position);
        ((TextView) convertView.findViewById(R.id.violation_item_txt_time)).setText(item.getTimeString());
        ((TextView) convertView.findViewById(R.id.violation_item_txt_address)).setText(item.getAddress());
        ((TextView) convertView.findViewById(R.id.violation_item_txt_details)).setText(item.getDetails());
        ((TextView) convertView.findViewById(R.id.violation_item_txt_cost)).setText(String.valueOf(item.getCost()));
        ((TextView) convertView.findViewById(R.id.violation_item_txt_goals)).setText(String.valueOf(item.getGoals()));
        return convertView;
    }
}
