package com.elrara.apps.vtr.phonelist;

import android.view.View;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

/**
 * Row of the first entry of a group: the group's type above the usual name and number.
 */
public class PhoneTypedItemHolder extends PhoneItemHolder {
    protected TextView typeView;

    public PhoneTypedItemHolder(View root, CallClickListener callback) {
        super(root, callback);
    }

    @Override
    public void bindViews(View root) {
        super.bindViews(root);
        this.typeView = (TextView) root.findViewById(R.id.item_phone_desc_phone_type);
    }

    @Override
    public void bind(PhoneDirectory.PhoneEntry entry) {
        super.bind(entry);
        this.typeView.setText(entry.getType());
    }
}
