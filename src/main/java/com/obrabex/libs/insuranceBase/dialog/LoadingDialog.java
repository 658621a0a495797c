/*
 * Keeps at most one dialog in a static field. show closes any earlier dialog before building a new
 * one around a 200x200 spinner, and dismiss closes it and clears the field.
 */
package com.obrabex.libs.insuranceBase.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * One spinning loading box at a time, shown over the given activity until dismiss().
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void show(Activity activity) {
        // Returns before the dismiss below, so an earlier dialog stays up when the new activity is
        // absent or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        ProgressBar progressBar = new ProgressBar(activity);
        dialog.setContentView(progressBar, new ViewGroup.LayoutParams(200, 200));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
            // Cleared even when dismiss threw, so the next show starts from nothing.
            dialog = null;
        }
    }
}
