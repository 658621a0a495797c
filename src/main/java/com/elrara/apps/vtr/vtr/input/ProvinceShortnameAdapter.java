/*
 * Fills a grid of province short names, one text view per item, and tracks a single highlighted
 * item. The item matching the initially selected name gets a pressed background when its view is
 * first created. Tapping any item moves the highlight to it through `markSelected` and reports its
 * text to the listener passed in by the popup.
 */
package com.elrara.apps.vtr.vtr.input;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

import java.util.List;

public class ProvinceShortnameAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> provinces;
    private String selectedProvince;
    private ProvinceShortnamePopup.ProvinceSelectListener listener;
    /**
     * The one view currently highlighted; null until the initial match is created or the first tap
     * happens.
     */
    private TextView selectedView;

    ProvinceShortnameAdapter(Activity activity, List<String> provinces, String selectedProvince, ProvinceShortnamePopup.ProvinceSelectListener listener) {
        this.activity = activity;
        this.provinces = provinces;
        this.selectedProvince = selectedProvince;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // Only freshly inflated views get the selection check and click listener; a recycled view
        // keeps its own listener and background and only has its text replaced.
        if (convertView == null) {
            itemView = createItemView(position, parent);
        }
        ((TextView) itemView).setText(getItem(position).toString());
        return itemView;
    }

    private View createItemView(final int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.item_province_shortname_dialog, parent, false);
        final TextView itemView = (TextView) contentView.findViewById(R.id.item_province_shortname_txt);
        // The null check keeps the highlight on the first matching view created, so a duplicate
        // name in the list is not also marked.
        if (getItem(position).toString().equals(selectedProvince) && selectedView == null) {
            itemView.setBackgroundResource(R.drawable.bg_primary_btn_pressed);
            selectedView = itemView;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the highlighted item skips the background change but still notifies
                // the listener.
                if (itemView != selectedView) {
                    markSelected(itemView);
                }
                listener.onProvinceSelected(itemView.getText().toString());
            }
        });
        return itemView;
    }

    private void markSelected(TextView itemView) {
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.bg_common_blue_btn_selector);
        }
        itemView.setBackgroundResource(R.drawable.bg_common_deep_blue_round);
        selectedView = itemView;
    }
}
