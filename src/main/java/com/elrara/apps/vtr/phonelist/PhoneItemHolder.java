/*
 * Holds the views of one phone row and turns a tap on the row into onCall with the entry's name
 * and dialable number. The constructor finds the views through bindViews, which is public and can
 * be overridden. An override runs inside this constructor, before the subclass's own field
 * initializers.
 */
package com.elrara.apps.vtr.phonelist;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

public class PhoneItemHolder {
    protected TextView nameView;
    protected TextView numberView;
    protected RelativeLayout layout;

    private final View root;
    private final CallClickListener listener;
    public View getRoot() {
        return root;
    }

    public PhoneItemHolder(View root, CallClickListener callback) {
        this.root = root;
        this.listener = callback;

        bindViews(this.root);
    }

    public void bindViews(View root) {
        this.nameView = (TextView) root.findViewById(R.id.item_phone_desc_phone_name);
        this.numberView = (TextView) root.findViewById(R.id.item_phone_desc_phone_number);
        this.layout = (RelativeLayout) root.findViewById(R.id.item_phone_desc_phone_layout);
    }

    /**
     * Called for new and recycled rows alike. A new click listener is set each time, so a reused
     * row always reports its current entry, and it passes the hyphen-free number while showing the
     * original.
     */
    public void bind(PhoneDirectory.PhoneEntry entry) {
        final String name = entry.getName();
        this.nameView.setText(name);
        this.numberView.setText(entry.getNumber());
        final String number = entry.getDialableNumber();
        this.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( v.getId() == R.id.item_phone_desc_phone_layout ) {
                    if(listener != null) {
                        listener.onCall(name, number);
                    }
                }
            }
        });
    }

    public interface CallClickListener {
        void onCall(String name, String phone);
    }
}
