/*
 * Adds a centred square TextView overlay to a parent and shows a letter in it while the side bar
 * is used. show displays the text and cancels any pending hide. scheduleHide hides the overlay 500
 * ms later. The single hideRunnable instance is what lets show cancel a hide that scheduleHide
 * posted earlier.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.matrixcommon.utils.ScreenUtil;

class CarBrandIndicator {

    private TextView indicatorView;

    CarBrandIndicator(ViewGroup parent) {
        createView(parent);
    }

    private void createView(ViewGroup parent) {
        Context context = parent.getContext();
        float density = ScreenUtil.getDensity(context);

        indicatorView = new TextView(context);
        indicatorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);
        indicatorView.setBackgroundResource(R.drawable.bg_car_brand_indicator);
        indicatorView.setTextColor(Color.WHITE);

        // 70 dp converted to pixels; for example, at a density of 2 the square is 140 px on each
        // side.
        int edge = (int)(density * 70f);
        FrameLayout.LayoutParams textparms = new FrameLayout.LayoutParams(edge, edge);
        textparms.gravity = Gravity.CENTER;
        indicatorView.setLayoutParams(textparms);
        indicatorView.setMinHeight(edge);
        indicatorView.setMaxHeight(edge);
        indicatorView.setMinWidth(edge);
        indicatorView.setMaxHeight(edge);
        indicatorView.setGravity(Gravity.CENTER);
        // Starts invisible, so nothing shows until the first show call.
        indicatorView.setVisibility(View.INVISIBLE);

        parent.addView(indicatorView);
    }

    void show(String indicatorText) {
        // Without this, a hide posted by an earlier release could fire and hide the letter that
        // was just shown.
        indicatorView.removeCallbacks(hideRunnable);
        indicatorView.setText(indicatorText);
        indicatorView.setVisibility(View.VISIBLE);
    }

    void scheduleHide() {
        // Posting on the view runs the hide on the view's thread after 500 ms, unless show removes
        // it first.
        indicatorView.postDelayed(hideRunnable, 500);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            indicatorView.setVisibility(View.GONE);
        }
    };

}
