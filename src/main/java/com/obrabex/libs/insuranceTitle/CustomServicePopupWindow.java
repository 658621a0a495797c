/*
 * Shows a customer service sheet as a dimmed Dialog pinned to the bottom of the screen, with
 * entries for service time, online consultation, phone dialing and cancel. The constructor builds
 * everything up front. It inflates the layout, wires one shared click listener to the four
 * entries, then wraps the view in a Dialog. create also shows the sheet at once. show and dismiss
 * set a shown flag and only touch the Dialog when its showing state needs to change, so calling
 * either twice in a row does nothing extra.
 */
package com.obrabex.libs.insuranceTitle;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obrabex.libs.insuranceBase.util.IntentUtil;
import com.obrabex.libs.insuranceBase.util.ToastUtil;
import com.obrabex.libs.insuranceFeedback.FeedbackActivityCmd;
import com.obrabex.libs.insuranceFeedback.FeedbackLauncher;

public class CustomServicePopupWindow {

    private Activity activity;
    private View contentView;

    private boolean shown;
    private Dialog dialog;

    /**
     * Builds the sheet and shows it immediately; callers keep the returned instance so they can
     * dismiss it later.
     */
    public static final CustomServicePopupWindow create(Activity activity) {
        CustomServicePopupWindow window = new CustomServicePopupWindow(activity);
        window.show(null);
        return window;
    }

    public CustomServicePopupWindow(Activity activity) {
        this.activity = activity;

        setUp();
    }

    /**
     * Order matters: both the listener binding and the Dialog need contentView, so inflation has
     * to come first.
     */
    private void setUp() {
        inflateView();
        bindClickListeners();
        createDialog();

        // Runs only while the activity is not finishing and the content view carries window layout
        // params; it then applies the same half-dark dim as createDialog through the activity's
        // WindowManager.
        if (!activity.isFinishing() && activity instanceof Activity) {
            WindowManager wm = activity.getWindowManager();
            if (contentView.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) contentView.getLayoutParams();
                lp.dimAmount = 0.5f;
                lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                wm.updateViewLayout(contentView, lp);
            }
        }
    }

    private void createDialog() {
        dialog = new Dialog(activity , R.style.share_dialog);
        // Touching outside the sheet cancels the Dialog directly without going through dismiss, so
        // the shown flag is not cleared in that case.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // The sheet spans the full width and is as tall as its content, pinned to the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Zero offsets keep the sheet flush with the bottom edge, and dimAmount 0.5 darkens the
        // activity behind it to half brightness.
        lp.x = 0;
        lp.y = 0;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.popupwindow_share);
    }

    private void inflateView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_popup_custom_service, null);
        // A tap on the sheet's background, outside the four entries, closes it; taps on the
        // entries are consumed by their own listener below.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomServicePopupWindow.this.dismiss();
            }
        });
    }

    private void bindClickListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all four entries and dispatches on the clicked view's id.
                if (v.getId() == R.id.popup_custom_service_txt_service_time) {
                    // the service time entry has no action
                } else if (v.getId() == R.id.popup_custom_service_txt_online_consult) {
                    openOnlineConsult();
                } else if (v.getId() == R.id.popup_custom_service_txt_dial_phone) {
                    dialPhone();
                } else if (v.getId() == R.id.popup_custom_service_txt_cancel) {
                    dismiss();
                }
            }
        };

        contentView.findViewById(R.id.popup_custom_service_txt_service_time).setOnClickListener(listener);
        contentView.findViewById(R.id.popup_custom_service_txt_online_consult).setOnClickListener(listener);
        contentView.findViewById(R.id.popup_custom_service_txt_dial_phone).setOnClickListener(listener);
        contentView.findViewById(R.id.popup_custom_service_txt_cancel).setOnClickListener(listener);
    }

    private void dialPhone() {
        // Closes the sheet before starting the dialer, so it is not left open behind it.
        dismiss();
        IntentUtil.dial(activity, activity.getString(R.string.custom_service_phone));
    }

    private void openOnlineConsult() {
        dismiss();

        // Closes the sheet, then starts the feedback screen with the command below.
        FeedbackLauncher.launch(activity, new CustomServiceFeedbackCommand());
    }

    public void dismiss() {
        shown = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show(View parent) {
        shown = true;
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Feedback command for the online consultation entry; when loading fails it shows a toast.
     */
    public static class CustomServiceFeedbackCommand extends FeedbackActivityCmd<Activity> {

        @Override
        protected void onSuccess(Activity activity) {

        }

        @Override
        public void dispatch(Activity activity) {

        }

        @Override
        public void onLoadFailed(Activity activity) {
            // The toast needs a context, so it is shown only when an activity is supplied.
            if (activity != null) {
                ToastUtil.show(activity, "网络加载失败");
            }
        }
    }
}
