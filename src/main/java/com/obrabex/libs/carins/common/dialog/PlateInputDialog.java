/*
 * Builds a dialog once, on first show, and anchors it to the bottom of the screen. It holds a
 * title, an 8-column grid of one-character cells and, when allowed, a no-plate row. Each show
 * fills the grid with the province characters. Tapping a province stores it in plateStart, changes
 * the title and refills the same grid with the 26 letters. Tapping a letter stores it in plateEnd,
 * closes the dialog and reports both values with false. The no-plate row closes the dialog and
 * reports null, null, true. The plateStart and plateEnd passed to the constructor only highlight
 * the matching cells until the user taps new ones.
 */
package com.obrabex.libs.carins.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks a plate's first two characters: the province character, then the city letter. With
 * allowNoPlate it also offers "new car without a plate".
 */
public class PlateInputDialog {

    public interface Callback {
        /**
         * noCarDriveNum is true only when the call comes from the no-plate row, and then both
         * plate parts are null.
         */
        void onPlateSelected(String plateStart, String plateEnd, boolean noCarDriveNum);
    }

    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Activity activity;
    /**
     * These two fields hold the current choice: the constructor sets them, a tap replaces one of
     * them, and fill reads them to highlight a cell.
     */
    private String plateStart;
    private String plateEnd;
    private final boolean allowNoPlate;
    private final Callback callback;
    /**
     * The dialog stays null until the first show; build sets it together with titleText and grid.
     */
    private Dialog dialog;
    private TextView titleText;
    private GridLayout grid;

    public PlateInputDialog(Activity activity, String plateStart, String plateEnd, boolean allowNoPlate, Callback callback) {
        this.activity = activity;
        this.plateStart = plateStart;
        this.plateEnd = plateEnd;
        this.allowNoPlate = allowNoPlate;
        this.callback = callback;
    }

    /**
     * Opens on the province step; title null gives the default title.
     */
    public void show(String title, boolean noCarDriveNum) {
        if (dialog == null) {
            // Only the first show builds the views; later shows reuse them, and fill replaces the
            // cells.
            build();
        }
        // Both a null title and an empty title give the default title.
        titleText.setText(TextUtils.isEmpty(title) ? "选择车牌归属地" : title);
        // Every show starts again at the province step, even if the letter step was showing last
        // time.
        fill(PROVINCES, true);
        dialog.show();
    }

    public boolean isShowing() {
        // Returns false before the first show, because no dialog exists yet.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    private void build() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // Turns 8 dp into pixels; at a density of 2.0 the padding is 16 px.
        int pad = (int) (activity.getResources().getDisplayMetrics().density * 8);
        root.setPadding(pad, pad, pad, pad);
        titleText = new TextView(activity);
        titleText.setTextColor(0xFF333333);
        titleText.setTextSize(16);
        root.addView(titleText);
        grid = new GridLayout(activity);
        // The 31 province characters fill rows of 8, 8, 8 and 7; the 26 letters fill rows of 8, 8,
        // 8 and 2.
        grid.setColumnCount(8);
        root.addView(grid);
        if (allowNoPlate) {
            TextView noPlate = new TextView(activity);
            noPlate.setText("新车未上牌");
            noPlate.setTextColor(0xFF2D8CF0);
            noPlate.setPadding(pad, pad, pad, pad);
            noPlate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the callback runs, so it is already gone when the
                    // callback acts.
                    dismiss();
                    callback.onPlateSelected(null, null, true);
                }
            });
            root.addView(noPlate);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(root);
        // The window sits at the bottom of the screen, fills its width and is only as tall as its
        // content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * provinceStep decides two things: which stored value a cell is compared with for
     * highlighting, and what a tap on the cell does.
     */
    private void fill(String keys, final boolean provinceStep) {
        // The same grid serves both steps and every show, so the old cells are removed first.
        grid.removeAllViews();
        // Cells are 40 dp squares; at a density of 3.0 that is 120 px, while the 2-pixel margins
        // below are not scaled.
        int size = (int) (activity.getResources().getDisplayMetrics().density * 40);
        for (int i = 0; i < keys.length(); i++) {
            final String key = String.valueOf(keys.charAt(i));
            TextView cell = new TextView(activity);
            cell.setText(key);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xFF333333);
            cell.setTextSize(16);
            // A cell equal to the stored value for this step gets the light-blue background; every
            // other cell stays grey.
            boolean current = key.equals(provinceStep ? plateStart : plateEnd);
            cell.setBackgroundColor(current ? 0xFFBFDDFB : 0xFFF2F2F2);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(2, 2, 2, 2);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (provinceStep) {
                        // A province tap keeps the dialog open; a plateEnd chosen earlier still
                        // highlights its letter on the next step.
                        plateStart = key;
                        titleText.setText("选择城市字母");
                        fill(LETTERS, false);
                    } else {
                        // A letter tap finishes the choice: it reports the province stored on the
                        // first step together with this letter.
                        plateEnd = key;
                        dismiss();
                        callback.onPlateSelected(plateStart, plateEnd, false);
                    }
                }
            });
            grid.addView(cell, lp);
        }
    }
}
