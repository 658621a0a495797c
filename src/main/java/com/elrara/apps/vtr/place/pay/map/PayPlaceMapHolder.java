/*
 * Shows one pay place in a panel over the map, using the same static binding as the list rows so
 * both display the name, address and phone line in the same way. The constructor finds three text
 * views under the given root. bind makes the root visible and fills those views, and hide
 * collapses the root. Unlike the list row, bind creates a new call-button span on every call and
 * passes a null row listener, so tapping the number text itself does nothing.
 */
package com.elrara.apps.vtr.place.pay.map;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.place.pay.PayPlaceEntity;
import com.elrara.apps.vtr.place.pay.view.PayPlaceItemHolder;

public class PayPlaceMapHolder {



    private TextView nameText;
    private TextView addressText;
    private TextView phoneText;

    private final View rootView;

    public PayPlaceMapHolder(View rootView) {
        this.rootView = rootView;
        nameText = (TextView) this.rootView.findViewById ( R.id.pay_place_map_name_txt );
        addressText = (TextView) this.rootView.findViewById ( R.id.pay_place_map_addr_txt );
        phoneText = (TextView) this.rootView.findViewById ( R.id.pay_place_map_phone_num_txt );
    }

    public void bind(final PayPlaceEntity entity) {
        rootView.setVisibility(View.VISIBLE);
        // A fresh span from createPhoneSpan is used on each bind, so no dial span from an earlier
        // entity is left on it.
        PayPlaceItemHolder.bindViews(nameText, addressText, phoneText, entity, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // ACTION_DIAL only opens the dialer with the number filled in. It uses the raw
                // stored number, not the reformatted text shown on screen.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getPhoneNum()));
                widget.getContext().startActivity(dialIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // keep the plain text style, no link colour or underline
            }
        }, PayPlaceItemHolder.createPhoneSpan(phoneText), null);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }
}
