/*
 * Controls the station detail card: show writes the name and address and makes the card visible,
 * and hide uses GONE so the card takes no layout space. The root must contain gas_station_name and
 * gas_station_addr, which the constructor looks up once.
 */
package com.elrara.apps.vtr.petroleum.gasStation;

import android.view.View;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

public class PopupCard {
    private final View root;
    private final TextView nameView;
    private final TextView addressView;

    public PopupCard(View root) {
        this.root = root;
        this.nameView = (TextView) this.root.findViewById(R.id.gas_station_name);
        this.addressView = (TextView) this.root.findViewById(R.id.gas_station_addr);
    }

    private void setName(String name) {
        this.nameView.setText(name);
    }

    private void setAddress(String address) {
        this.addressView.setText(address);
    }

    public void show(String name, String address) {
        setName(name);
        setAddress(address);
        this.root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.root.setVisibility(View.GONE);
    }
}
