/*
 * Shows a list of names as one text row each, reusing recycled row views.
 */
package com.obrabex.libs.carins.module.carInsurance.info.cartype;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrabex.libs.carins.R;

import java.util.List;

/**
 * A plain list of names (series or engine sizes).
 */
public class CarTypeListAdapter extends BaseAdapter {
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private final Activity activity;
    private final List<String> names;

    public CarTypeListAdapter(Activity activity, List<String> names) {
        this.activity = activity;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; names carry no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already has the name text view; only its text changes.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_car_type_name, parent, false);
        ((TextView) view.findViewById(R.id.car_type_name_txt)).setText(names.get(position));
        return view;
    }
}
