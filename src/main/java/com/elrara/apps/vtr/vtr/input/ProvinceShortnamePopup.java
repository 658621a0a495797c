/*
 * Shows the province short-name grid in a full-screen popup at the bottom of the window and fades
 * the activity window while it is up. The constructor inflates the content, wires the adapter with
 * the caller's listener and initial selection, then builds the PopupWindow. `showAtAnchor` and
 * `dismiss` toggle the popup and run the matching dim or undim animation. Tapping the content
 * view's own area dismisses the popup, while choosing an item only notifies the listener; the
 * adapter itself never closes it.
 */
package com.elrara.apps.vtr.vtr.input;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.violationcheck.ProvinceListProvider;

import java.util.List;

public class ProvinceShortnamePopup {
    private Activity activity;
    private View contentView;
    private PopupWindow popupWindow;
    private ProvinceSelectListener listener;
    private GridView gridView;
    private String selectedProvince;

    /**
     * Receives the tapped short name; it is passed straight to the adapter, which calls it on
     * every item tap.
     */
    interface ProvinceSelectListener {
        void onProvinceSelected(String province);
    }

    ProvinceShortnamePopup(Activity activity, String selectedProvince, ProvinceSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.selectedProvince = selectedProvince;
        setup();
    }

    private void setup() {
        // The content must exist before `initPopup`, which wraps `contentView`.
        initContent();
        initPopup();
        if (activity.isFinishing() != true && activity instanceof Activity) {
            WindowManager windowManager = activity.getWindowManager();
            // This branch runs only when the content view already carries window layout params; it
            // then sets a 0.5 dim behind the window through the window manager.
            if (contentView.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) contentView.getLayoutParams();
                lp.dimAmount = 0.5f;
                lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                windowManager.updateViewLayout(contentView, lp);
            }
        }
    }

    private void initContent() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.layout_province_shortname_dialog, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = (GridView) contentView.findViewById(R.id.province_shortname_gridview);
        // The province list comes from ProvinceListProvider for this activity and is handed to the
        // adapter.
        List<String> provinces = ProvinceListProvider.getProvinces(activity);
        ProvinceShortnameAdapter adapter = new ProvinceShortnameAdapter(activity, provinces, selectedProvince, listener);
        gridView.setAdapter(adapter);
    }

    private void initPopup() {
        // Non-focusable and matching the parent in both directions, so the content view covers the
        // screen and taps on its own area reach its dismiss listener.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setAnimationStyle(R.style.popupwindow_share);
    }

    public boolean isShowing() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    public void dismiss() {
        // Guarded by `isShowing`, so `undimWindow` runs only once for each shown popup and each
        // dim is paired with one undim.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            undimWindow();
        }
    }

    public void showAtAnchor(View anchor) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            // A null anchor falls back to `contentView` as the parent view.
            popupWindow.showAtLocation((anchor == null ? contentView : anchor), Gravity.BOTTOM, 0, 0);
            dimWindow();
        }
    }

    private void dimWindow() {
        // Animates the activity window alpha from 1.0 to 0.5 over 200 ms, writing each frame's
        // value into the window attributes; `undimWindow` runs the reverse.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.5f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = value.floatValue();
                window.setAttributes(lp);
            }

        });
        animator.start();
    }

    private void undimWindow() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1.0f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = value.floatValue();
                window.setAttributes(lp);
            }

        });
        animator.start();
    }
}
