/*
 * Shows a small drop-down menu with a customer service entry and a share entry, anchored at the
 * top-right corner just below the title bar. The constructor inflates the layout, configures the
 * PopupWindow and computes its offsets once, so the position reflects the status bar and title
 * height at construction time. showAt hides the keyboard, shows the popup and fades the activity
 * window to half opacity, and the overridden dismiss fades it back to full. Menu taps are
 * forwarded to a MoreMenuListener and then close the popup.
 */
package com.obrabex.libs.insuranceTitle;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obrabex.libs.insuranceBase.util.DensityUtil;
import com.obrabex.libs.insuranceBase.util.KeyboardUtil;

/**
 * 更多菜单弹出窗口类
 * 1. 客服
 * 2. 分享
 */
public class MoreMenuPopupWindow extends PopupWindow {

    /**
     * Receives the two menu actions; after each callback the popup dismisses itself.
     */
    public interface MoreMenuListener {
        void onServiceClick();
        void onShareClick();
    }

    private Activity activity;
    private View contentView;
    private ImageView serviceImage;
    private MoreMenuListener listener;
    private int xOffset;
    private int yOffset;

    public MoreMenuPopupWindow(Activity activity, MoreMenuListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        initialize();
    }

    /**
     * initViews must run before setupPopup, which installs the inflated view as the popup's
     * content.
     */
    private void initialize() {
        initViews();
        setupPopup();
        calculatePosition();
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_claims_title_more, null);
        
        // menuClickListener is assigned by a field initializer, which runs before the constructor
        // body, so it is already set when this line runs.
        contentView.findViewById(R.id.claims_title_more_service_layout)
            .setOnClickListener(menuClickListener);
        contentView.findViewById(R.id.claims_title_more_share_layout)
            .setOnClickListener(menuClickListener);
        
        serviceImage = (ImageView) contentView.findViewById(R.id.claims_title_more_service_img);
    }

    private void setupPopup() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets the popup close on outside touches on older Android
        // releases; focusable lets it receive the back key.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);
    }

    private void calculatePosition() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame's top equals the status bar height once the window is laid out, but it
        // can be 0 before that, so the system dimension is used as a fallback.
        int statusBarHeight = rect.top;
        
        if (statusBarHeight == 0) {
            int resourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        
        // With TOP|RIGHT gravity the x offset is measured from the right edge. At density 3, 3dp
        // is 9px, so with a 72px status bar and a 144px title the menu sits 9px from the right and
        // 72 + 144 + 9 = 225px from the top.
        xOffset = DensityUtil.dip2px(activity, 3f);
        yOffset = statusBarHeight + 
            activity.getResources().getDimensionPixelSize(R.dimen.title_height) + 
            DensityUtil.dip2px(activity, 3f);
    }

    public void showAt(View anchorView) {
        KeyboardUtil.hideKeyboard(activity);
        update();
        showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
        // Dims the activity window behind the popup; dismiss undoes this.
        fadeIn();
    }

    @Override
    public void dismiss() {
        // Every dismiss through this method, including those triggered by the menu entries,
        // restores the activity window to full opacity.
        super.dismiss();
        fadeOut();
    }

    /**
     * true shows the service icon with a notification marker; false shows the plain icon.
     */
    public void setNotifyIcon(boolean isShow) {
        serviceImage.setImageResource(
            isShow ? R.drawable.icon_custom_service_notify : R.drawable.icon_custom_service
        );
    }

    private void fadeIn() {
        // Animates the activity window's alpha from 1 to 0.5 over 100 ms with acceleration,
        // writing the window attributes back on every frame.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0.5f);
        alphaAnimator.setDuration(100);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                Window window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = alpha;
                window.setAttributes(params);
            }
        });
        alphaAnimator.start();
    }

    private void fadeOut() {
        // Mirror of fadeIn: alpha goes from 0.5 back to 1 over 100 ms.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.5f, 1f);
        alphaAnimator.setDuration(100);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                Window window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = alpha;
                window.setAttributes(params);
            }
        });
        alphaAnimator.start();
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.claims_title_more_service_layout) {
                // With no listener the tap does nothing and the popup stays open.
                if (listener != null) {
                    listener.onServiceClick();
                    dismiss();
                }
            } else if (view.getId() == R.id.claims_title_more_share_layout) {
                if (listener != null) {
                    listener.onShareClick();
                    dismiss();
                }
            }
        }
    };
}
