/*
 * Shows a full-screen PopupWindow holding a grid of province short names from
 * ProvinceListProvider, built once in the constructor. showAt displays it at the bottom and
 * animates the activity window's alpha from 1 to 0.5. dismiss closes it and animates the alpha
 * back to 1. Both do nothing when the window is already in the target state. A click on the
 * content view itself dismisses the popup, and the selection listener is handed straight to
 * ProvinceShortnameAdapter, which calls it on each tap.
 */
package com.elrara.apps.vtr.violationcheck.addcar;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.violationcheck.ProvinceListProvider;

import java.util.List;

public class ProvinceShortnamePopup {

    interface OnProvinceSelectedListener {
        void onProvinceSelected(String province);
    }
    private PopupWindow popupWindow;
    private View contentView;
    private Activity activity;
    private GridView gridView;
    private OnProvinceSelectedListener listener;

    private String selectedProvince;

    ProvinceShortnamePopup(Activity activity, String selectedProvince, OnProvinceSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.selectedProvince = selectedProvince;

        initView();
    }

    private void initView() {
        initGridView();
        initPopupWindow();

        // Adds the dim-behind flag with a dim amount of 0.5 only when the content view already has
        // window layout parameters; otherwise nothing changes here.
        if (!activity.isFinishing() && activity instanceof Activity) {
            WindowManager mWindowManager = activity.getWindowManager();
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            if (layoutParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wparam = (WindowManager.LayoutParams) contentView.getLayoutParams();
                wparam.dimAmount = 0.5f;
                wparam.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                mWindowManager.updateViewLayout(contentView, wparam);
            }
        }
    }

    private void initGridView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.layout_province_shortname_dialog, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProvinceShortnamePopup.this.dismiss();
            }
        });
        gridView = (GridView) contentView.findViewById(R.id.province_shortname_gridview);
        List<String> provinces = ProvinceListProvider.getProvinces(activity);
        ProvinceShortnameAdapter adapter = new ProvinceShortnameAdapter(activity, provinces, selectedProvince, listener);
        gridView.setAdapter(adapter);
    }

    private void initPopupWindow() {
        // Not focusable and allows outside touches. With MATCH_PARENT in both directions, the
        // content view fills the screen.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setAnimationStyle(R.style.popupwindow_share);
    }

    public boolean isShowing() {
        // False before the window exists.
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    public void dismiss() {
        // Restores the window alpha only when a showing popup is actually dismissed, so repeated
        // calls do not rerun the animation.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            restoreBackground();
        }
    }

    public void showAt(View rootView) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            // Gravity.BOTTOM with zero offsets places the window against the bottom edge of the
            // screen.
            popupWindow.showAtLocation(rootView == null ? contentView : rootView, Gravity.BOTTOM, 0, 0);
            dimBackground();
        }
    }

    private void dimBackground() {
        // Over 200 ms the alpha falls from 1 to 0.5, accelerating, and each frame writes the
        // current value into the activity window's attributes. Halfway through the time, the
        // accelerate curve gives 0.25 of the change, so the value is 1 - 0.5 × 0.25 = 0.875.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0.5f);
        alphaAnimator.setDuration(200);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alphaVal = (Float) animation.getAnimatedValue();
                Window window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = alphaVal.floatValue();
                window.setAttributes(params);
            }
        });
        alphaAnimator.start();
    }

    private void restoreBackground() {
        // Mirror of dimBackground: the alpha goes from 0.5 back to 1 over 200 ms, and dismiss
        // calls it after the popup closes.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.5f, 1f);
        alphaAnimator.setDuration(200);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alphaVal = (Float) animation.getAnimatedValue();
                Window window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = alphaVal.floatValue();
                window.setAttributes(params);
            }
        });
        alphaAnimator.start();
    }
}
