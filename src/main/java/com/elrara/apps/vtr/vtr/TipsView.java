/*
 * Builds a tips row from a layout and keeps it hidden until the owner calls show or hide on the
 * view returned by getView. Tapping the add-car text calls back into the fragment's addCar, so the
 * row needs no logic of its own beyond switching visibility.
 */
package com.elrara.apps.vtr.vtr;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

public class TipsView {

    private Activity activity;
    private VtrFragment fragment;
    private View tipsView;
    private TextView fullTipText;
    private TextView addCarText;

    TipsView(Activity activity, VtrFragment vtrFragment) {
        this.activity = activity;
        this.fragment = vtrFragment;
        initViews();
    }

    private void initViews() {
        tipsView = LayoutInflater.from(activity).inflate(R.layout.item_main_tips, null);
        fullTipText = (TextView) tipsView.findViewById(R.id.item_main_full_tip_txt);
        addCarText = (TextView) tipsView.findViewById(R.id.main_add_car_txt);
        addCarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.addCar();
            }
        });

        // The row is hidden right after inflation, so it takes no space in the list until show is
        // called.
        hide();
    }

    View getView() {
        return tipsView;
    }

    void hide() {
        tipsView.setVisibility(View.GONE);
    }

    /**
     * Exactly one of the two texts ends up visible. True shows the full tip and removes the
     * add-car link, and false does the reverse.
     */
    void show(boolean noMoreData) {
        tipsView.setVisibility(View.VISIBLE);
        if (noMoreData) {
            addCarText.setVisibility(View.GONE);
            fullTipText.setVisibility(View.VISIBLE);
        } else {
            fullTipText.setVisibility(View.GONE);
            addCarText.setVisibility(View.VISIBLE);
        }
    }
}
