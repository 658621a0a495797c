/*
 * Wraps a share grid in a bottom-anchored Dialog that is built in full at construction. The
 * content view is inflated and its grid gets the given adapter and column count. The cancel button
 * and the background dismiss the popup, and the dialog window is sized and dimmed. show and
 * dismiss can then be called any number of times, since each checks whether the dialog is already
 * showing.
 */
package com.obrabex.libs.insuranceShare.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.obrabex.libs.insuranceShare.R;

public class SharePopup {
    private Activity activity;
    private View contentView;
    private Dialog dialog;
    private boolean visible;
    private SharePlatformAdapter adapter;
    private int columns;

    /**
     * columns sets the grid's column count. The adapter is attached as given, so its listener
     * decides what a platform tap does.
     */
    public SharePopup(Activity activity, SharePlatformAdapter adapter, int columns) {
        this.activity = activity;
        this.columns = columns;
        this.adapter = adapter;
        init();
    }

    private void init() {
        // Inflation must run first: the grid and cancel button are looked up inside contentView,
        // and initDialog installs it as the dialog content.
        initContentView();
        initMenuGrid();
        initCancelButton();
        initDialog();
        if (activity.isFinishing()) {

        }
    }

    private void initDialog() {
        dialog = new Dialog(activity, R.style.share_dialog);
        // Touching outside the window also closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A full-width, content-high window pinned to the bottom edge, with the activity dimmed to
        // half behind it. The style supplies the enter and exit animations.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.x = 0;
        lp.y = 0;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.popupwindow_share);

    }

    private void initContentView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_share_popwindow, null);
        // A tap on the layout's background, outside any child that handles its own clicks,
        // dismisses the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initCancelButton() {
        contentView.findViewById(R.id.popwindow_share_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    private void initMenuGrid() {
        GridView gridView = (GridView) contentView.findViewById(R.id.popwindow_share_gridview);
        // A transparent selector removes the default press highlight on grid cells.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setNumColumns(columns);
        gridView.setAdapter(adapter);
    }

    public void dismiss() {
        visible = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        visible = true;
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


}
