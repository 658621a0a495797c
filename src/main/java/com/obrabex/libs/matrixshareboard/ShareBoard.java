/*
 * Shows a bottom popup that fills the screen, holding a title, a grid of share items and a cancel
 * button. show builds the views once, on first use, and then displays the popup; later calls reuse
 * the same PopupWindow. The popup closes on a tap on the cancel button or its background, on any
 * key event, or when dismiss is called, which share actions do after running. Opening and closing
 * each animate the activity window's alpha between 1.0 and 0.5.
 */
package com.obrabex.libs.matrixshareboard;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 分享面板。弹出面板，配置一个GridView，style可另外配置。
 */
public class ShareBoard {
    private final Activity activity;
    private final List<ShareBoardItem> items;
    private final String title;

    private PopupWindow popupWindow;
    private View contentView;
    private boolean visible;

    public ShareBoard(Activity activity, List<ShareBoardItem> items) {
        this.activity = activity;
        // The title is always empty here, so the title view shows no text.
        this.title = "";
        this.items = items;
    }
    
    /**
     * 显示分享面板
     */
    public void show() {
        buildView();
        showPopup();
    }
    
    /**
     * 关闭分享面板
     */
    public void dismiss() {
        dismissPopup();
    }
    
    private void buildView() {
        if(contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.matrixshareboard_popupwindow, null);
            // The last constructor argument makes the popup focusable, which lets contentView
            // receive the key events that keyListener handles.
            popupWindow = 
                    new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            
            TextView titleText = (TextView) contentView.findViewById(R.id.matrixshare_dialog_title_txt);
            Button cancelBtn = (Button) contentView.findViewById(R.id.matrixshare_dialog_cancel_btn);
            GridView shareGridView = (GridView) contentView.findViewById(R.id.matrixshare_dialog_gridview);
            
            titleText.setText(TextUtils.isEmpty(title) ? "" : title);
            
            // Each grid cell calls its item's action with this board, so a strategy can dismiss
            // the popup after sharing.
            shareGridView.setAdapter(new ShareBoardAdapter(activity, this, items));
            cancelBtn.setOnClickListener(clickListener);
            // A click on the content view itself, outside any grid cell or button, closes the
            // board.
            contentView.setOnClickListener(clickListener);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(keyListener);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setAnimationStyle(R.style.MatrixShareBoardAnim);
        }
    }
    
    private void showPopup() {
        visible = true;
        // The guard keeps a second show while the popup is open from re-adding it or starting
        // another fade.
        if(popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            fadeIn();
        }
        
        WindowManager windowManager = activity.getWindowManager();
        // Dimming applies only when the content view carries window-level layout params. A
        // dimAmount of 0.5 with FLAG_DIM_BEHIND darkens what lies behind the popup window.
        if(contentView.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) contentView.getLayoutParams();
            p.dimAmount = 0.5f;
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            windowManager.updateViewLayout(contentView, p);
        }
    }

    /**
     * Returns true only when the popup was showing and has now been closed; the key listener uses
     * this as its consumed flag.
     */
    private boolean dismissPopup() {
        boolean result = false;
        visible = false;
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            result = true;
            fadeOut();
        }
        return result;
    }
    
    private void fadeIn() {
        animateAlpha(1.0f, 0.5f);
    }
    
    private void fadeOut() {
        animateAlpha(0.5f, 1.0f);
    }
    
    /**
     * Over 200 ms, each frame reads the activity window's attributes, sets alpha to the animated
     * value and writes them back. fadeIn runs from 1.0 to 0.5, and fadeOut runs back to 1.0.
     */
    private void animateAlpha(float beforeValue, float afterValue) {
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(beforeValue, afterValue);
        alphaAnim.setDuration(200);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alphaValue = (Float) animation.getAnimatedValue();
                Window window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = alphaValue.floatValue();
                window.setAttributes(params);
            }
        });
        
        alphaAnim.start();
    }

    /**
     * Any key event closes the board. Only the event that closes it is consumed; later events
     * return false once the popup is gone.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return dismissPopup();
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissPopup();
        }
    };
    
}
