/*
 * Copies a place entity through the superclass constructor and attaches a click listener.
 * CarAdminPlaceViewHolder installs that listener on the row and on the phone number text.
 */
package com.elrara.apps.vtr.main.tools.app.caraccal.administration.view;

import android.view.View;

import com.elrara.apps.vtr.main.tools.app.caraccal.administration.CarAdminPlaceEntity;

public class CarAdminPlaceRenderEntity extends CarAdminPlaceEntity {
    private View.OnClickListener onClickListener;

    public CarAdminPlaceRenderEntity(CarAdminPlaceEntity entity, View.OnClickListener onClickListener) {
        super(entity);
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
