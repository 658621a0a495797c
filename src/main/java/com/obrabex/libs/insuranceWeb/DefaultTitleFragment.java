/*
 * Default title bar: it inflates the layout, wires back to goBack (the BackAction, or finishing
 * the activity) and close to finishing the activity. The close button stays hidden until
 * setCloseVisible(true).
 */
package com.obrabex.libs.insuranceWeb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DefaultTitleFragment extends AbsTitleFragment {
    private TextView titleText;
    private TextView closeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_web_title, container, false);
        titleText = (TextView) root.findViewById(R.id.title_bar_txt_title);
        root.findViewById(R.id.title_bar_txt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        closeButton = (TextView) root.findViewById(R.id.title_bat_txt_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close ignores any BackAction and finishes the activity directly.
                getActivity().finish();
            }
        });
        // Starts hidden; the page reveals it through setCloseVisible.
        closeButton.setVisibility(View.GONE);
        return root;
    }

    /**
     * setTitle and setCloseVisible use views found in onCreateView, so they work only after it has
     * run.
     */
    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setCloseVisible(boolean visible) {
        if (visible) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }
}
