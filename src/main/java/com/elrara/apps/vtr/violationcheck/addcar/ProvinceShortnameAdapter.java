/*
 * Supplies the province short names to the popup's grid as TextView rows. It highlights the row
 * matching the current selection and forwards taps to the listener. A single selectedView holds
 * the tapped highlight: a tap on another row moves it there before reporting that row's text.
 */
package com.elrara.apps.vtr.violationcheck.addcar;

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
    private ProvinceShortnamePopup.OnProvinceSelectedListener listener;
    private String selectedProvince;
    private TextView selectedView;

    ProvinceShortnameAdapter(Activity activity, List<String> provinces, String selectedProvince, ProvinceShortnamePopup.OnProvinceSelectedListener listener) {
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
        View view;
        // Recycled views keep their click listener and only have their text replaced, so the
        // listener reads the new text when tapped.
        if (convertView == null) {
            view = createItemView(position, parent);
        } else {
            view = convertView;
        }

        TextView itemTextView = (TextView) view;
        itemTextView.setText(getItem(position).toString());
        return view;
    }

    private View createItemView(final int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.item_province_shortname_dialog, parent, false);

        final TextView itemView = (TextView) view.findViewById(R.id.item_province_shortname_txt);
        // The initial highlight is decided once, when a row view is created, and only for the
        // first matching row, since selectedView must still be null.
        if (getItem(position).toString().equals(selectedProvince) && selectedView == null) {
            itemView.setBackgroundResource(R.drawable.bg_primary_btn_pressed);
            selectedView = itemView;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the already highlighted row skips the background change but still
                // reports the selection.
                if (itemView != selectedView) {
                    highlightSelected(itemView);
                }
                listener.onProvinceSelected(itemView.getText().toString());
            }
        });
        // The TextView found inside the inflated layout is returned, which getView relies on when
        // it casts the row to TextView.
        return itemView;
    }

    /**
     * Clears the highlight on selectedView when it is set, then highlights itemView and records it
     * as selectedView.
     */
    private void highlightSelected(TextView itemView) {
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.bg_common_blue_btn_selector);
        }
        itemView.setBackgroundResource(R.drawable.bg_common_deep_blue_round);
        selectedView = itemView;
    }
}
