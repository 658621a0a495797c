/*
 * Wraps a caller's view in a dialog and sizes its window to full width, the given height and the
 * given dim. One flag sets both back-key cancelling and cancelling on an outside touch.
 */
package com.elrara.apps.vtr.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialogs that show a given view: full width, the given height, dim amount and cancelability.
 */
public class DialogFactory {

    public static Dialog create(Activity activity, View contentView, int style, int height, float dimAmount, boolean cancelable) {
        Dialog dialog = new Dialog(activity, style);
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // When the dialog has no window, it is returned with only the style's own size and dim.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
            params.dimAmount = dimAmount;
            window.setAttributes(params);
            // The dim amount only takes effect with FLAG_DIM_BEHIND set; it runs from 0 (no dim)
            // to 1 (fully dark).
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }
}
