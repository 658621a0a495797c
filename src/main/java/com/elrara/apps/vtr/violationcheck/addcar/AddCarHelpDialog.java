/*
 * Builds a help dialog from its layout through DialogFactory when constructed, and show displays
 * it. The close image inside the layout dismisses it.
 */
package com.elrara.apps.vtr.violationcheck.addcar;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.view.DialogFactory;

public class AddCarHelpDialog {
    private Activity activity;
    private Dialog dialog;

    AddCarHelpDialog(Activity activity) {
        this.activity = activity;

        createDialog();
    }

    private void createDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_add_car_help_dialog, null);

        view.findViewById(R.id.dialog_add_car_help_dismiss_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is assigned only at the end of createDialog, after this listener has been
                // attached.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog = DialogFactory.create(activity, view, R.style.custom_dialog, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f, true);
    }

    void show() {
        if (dialog != null)
            dialog.show();
    }
}
