package com.obrabex.libs.carins.module.carInsurance.buy;

import android.app.Dialog;

/**
 * What the purchase entrance holds while it is open: the company choice shown over it.
 */
public class BuyEntranceHelper {
    private static Dialog selectDialog;

    static void hold(Dialog dialog) {
        release();
        selectDialog = dialog;
    }

    public static void release() {
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
        }
        selectDialog = null;
    }
}
