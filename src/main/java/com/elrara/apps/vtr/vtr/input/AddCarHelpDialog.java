/*
 * Wraps a help dialog for adding a car. The constructor inflates the layout and builds the dialog
 * once through DialogFactory, `show()` displays it, and the layout's dismiss image closes it.
 */
package com.elrara.apps.vtr.vtr.input;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.view.DialogFactory;

public class AddCarHelpDialog {
    private Activity activity;
    private Dialog helpDialog;

    AddCarHelpDialog(Activity activity) {
        this.activity = activity;
        createDialog();
    }

    private void createDialog() {
        View helpDialogView = LayoutInflater.from(activity).inflate(R.layout.layout_add_car_help_dialog, null);
        helpDialogView.findViewById(R.id.dialog_add_car_help_dismiss_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpDialog != null) {
                    helpDialog.dismiss();
                }
            }
        });
        // The dialog is built last, and the click listener above reads `helpDialog` only at click
        // time, so it sees the finished dialog.
        helpDialog = DialogFactory.create(activity, helpDialogView, R.style.custom_dialog, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f, true);
    }

    void show() {
        if (helpDialog != null) {
            helpDialog.show();
        }
    }
}
