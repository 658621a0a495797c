/*
 * Pairs a pay place with the click listener for its list row; PayPlaceItemHolder sets it on the
 * whole row and also forwards taps on the phone number text to it.
 */
package com.elrara.apps.vtr.place.pay.view;

import android.view.View;

import com.elrara.apps.vtr.place.pay.PayPlaceEntity;

public class PayPlaceRenderEntity extends PayPlaceEntity {

    private View.OnClickListener onClickListener;

    public PayPlaceRenderEntity ( PayPlaceEntity entity, View.OnClickListener onClickListener ) {
        super ( entity );
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
