/*
 * Shows a selected place's name, address and phone line in a panel laid over the map. It uses
 * CarAdminPlaceViewHolder.bindViews, so the text matches the list rows.
 */
package com.elrara.apps.vtr.main.tools.app.caraccal.administration.map;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.CarAdminPlaceEntity;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.view.CarAdminPlaceViewHolder;

public class CarAdminPlacePopup {
    private final View root;
    private TextView nameText, addressText, phoneText;

    public CarAdminPlacePopup(View root) {
        this.root = root;

        nameText = (TextView) this.root.findViewById(R.id.car_admin_place_map_name_txt);
        addressText = (TextView) this.root.findViewById(R.id.car_admin_place_map_addr_txt);
        phoneText = (TextView) this.root.findViewById(R.id.car_admin_place_map_phone_num_txt);
    }

    final public void show(final CarAdminPlaceEntity entity) {
        root.setVisibility(View.VISIBLE);

        // A fresh call icon span is built on each show, and tapping it dials the place's number.
        // The null listener means that tapping the number text itself does nothing.
        CarAdminPlaceViewHolder.bindViews(nameText, addressText, phoneText, entity,
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getPhoneNum()));
                        widget.getContext().startActivity(intent);
                    }

                    // The empty override keeps the dial text from being drawn underlined or in the
                    // link color.
                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                }, CarAdminPlaceViewHolder.buildPhoneSpan(phoneText), null);
    }

    public void hide() {
        // GONE removes the panel from layout instead of only making it invisible.
        root.setVisibility(View.GONE);
    }
}
