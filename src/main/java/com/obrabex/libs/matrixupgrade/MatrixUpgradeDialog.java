/*
 * Shows at most one upgrade dialog at a time, held in static fields, and starts the APK download
 * when the user accepts. show replaces any earlier dialog, stores the activity and parameters,
 * then builds the view from them. A forced upgrade offers a single download button, while an
 * optional one offers download and cancel. An attached package, when present, can be ticked to
 * download alongside the main one. dismiss closes the window if possible and clears all static
 * state.
 */
package com.obrabex.libs.matrixupgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrabex.libs.apkloader.ApkDownloader;

public class MatrixUpgradeDialog {
    private static Activity activity;
    private static Param param;

    public static class Param {
        private String title;
        private String about;
        private String packageUrl;
        private String attachPackage;
        private String attachDesc;
        private UpgradeType upgradeType;

        public Param(String title,
                    String about, String packageUrl,
                    String attachPackage, String attachDesc, UpgradeType upgradeType) {
            this.title = title;
            this.about = about;
            this.packageUrl = packageUrl;
            this.attachPackage = attachPackage;
            this.attachDesc = attachDesc;
            this.upgradeType = upgradeType;
        }

        public enum UpgradeType{
            OPTIONAL,
            FORCE
        }
    }

    /**
     * These views are created by createView and read again by startDownload after the window
     * closes.
     */
    private static Dialog dialog;
    private static CheckBox attachCheckBox;
    private static LinearLayout attachLayout;
    /**
     * True from show until the static dismiss runs; button taps close the window without clearing
     * it.
     */
    private static boolean showing = false;

    /**
     * Synchronized on the class, so concurrent show calls run one after another.
     */
    public synchronized static void show(Activity context, Param param) {
        showDialog(context, param);
    }

    private static void showDialog(Activity context, Param param) {

        // Dismissing first clears state left by any earlier dialog; activity and param must then
        // be set before createView, which reads both.
        dismiss();
        activity = context;
        MatrixUpgradeDialog.param = param;

        dialog = createDialog(activity, createView(),
                R.style.MatrixUpgradeDialog,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0.5f, true);
        // Overrides the cancelable flag passed to createDialog, so back and outside taps do not
        // close the dialog; only the buttons do.
        dialog.setCancelable(false);
        dialog.show();
        showing = true;
    }

    private static View createView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.layout.matrixupgrade_dialog, null);

        TextView titleText = (TextView) layout.findViewById(R.id.upgrade_title_txt);
        TextView descText = (TextView) layout.findViewById(R.id.upgrade_desc_txt);
        TextView attachTipText = (TextView) layout.findViewById(R.id.upgrade_attach_tip_txt);
        TextView forceText = (TextView) layout.findViewById(R.id.upgrade_force_txt);
        TextView okText = (TextView) layout.findViewById(R.id.upgrade_ok_txt);
        TextView cancelText = (TextView) layout.findViewById(R.id.upgrade_cancel_txt);
        attachCheckBox = (CheckBox) layout.findViewById(R.id.upgrade_attach_cb);
        LinearLayout chooseLayout = (LinearLayout) layout.findViewById(R.id.layout_upgrade_choose);
        attachLayout = (LinearLayout) layout.findViewById(R.id.layout_upgrade_attach);

        titleText.setText(param.title);
        descText.setText(param.about);
        // With no attached package the whole attach row is hidden, and startDownload then skips
        // the second download because the row is not visible.
        if (TextUtils.isEmpty(param.attachPackage)) {
            attachLayout.setVisibility(View.GONE);
        } else {
            attachTipText.setText(param.attachDesc);
            attachLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row toggles the checkbox, so a tap anywhere on it ticks or unticks the
                    // attached package.
                    attachCheckBox.setChecked(!attachCheckBox.isChecked());
                }
            });
        }
        
        // A forced upgrade shows only the force button and hides the download/cancel pair; an
        // optional one does the reverse.
        if (param.upgradeType == Param.UpgradeType.FORCE) {
            forceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This closes only the window; calling the static dismiss here would null
                    // activity, param and the views that startDownload reads next.
                    dialog.dismiss();
                    startDownload();
                }
            });
            chooseLayout.setVisibility(View.GONE);
        } else {
            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startDownload();
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            forceText.setVisibility(View.GONE);
        }

        return layout;
    }

    /**
     * Clears static state in every case; the window is cancelled only when it was marked showing,
     * the activity is still alive and the dialog is on screen.
     */
    public static void dismiss() {
        if (showing) {
            showing = false;
            if (activity == null || activity.isFinishing()) {
                reset();
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
        reset();
    }

    private static void reset() {
        dialog = null;
        attachCheckBox = null;
        attachLayout = null;
        param = null;
        activity = null;
    }

    private static void startDownload() {
        // The network check runs only while the activity is alive; with no network a long toast
        // appears and nothing is downloaded.
        if (activity != null && !activity.isFinishing() && !isNetworkAvailable(activity)) {
            String txt = "亲，你的网络不给力，请检查网络";
            Toast.makeText(activity, txt, Toast.LENGTH_LONG).show();
            return;
        }
        String title = activity.getString(R.string.app_name) + "升级";
        ApkDownloader.download(activity, param.packageUrl, title, "");

        // The attached package is fetched as a second download, titled with its description, only
        // when its row is shown and the box is ticked.
        if (attachLayout.getVisibility() == View.VISIBLE && attachCheckBox.isChecked()) {
            ApkDownloader.download(activity, param.attachPackage, param.attachDesc, "");
        }
    }

    /**
     * Returns false for a null context or a missing connectivity service, and otherwise whether
     * the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            } else {
                try {
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if ((info != null) && (info.isConnected())) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    // a failed lookup is treated as connected
                    return true;
                }
            }
        }
    }

    /**
     * Centers the window at full width and the given pixel height, shifts it vertically by y from
     * the center, and dims the background by dimAmount.
     */
    private static Dialog createDialogWithOffset(Context context, final View layout,
                                       final int dialogTheme, final int height, final int y,
                                       final float dimAmount, final boolean cancelable) {

        final Dialog dialog = new Dialog(context, dialogTheme);
        dialog.setContentView(layout);

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.x = 0;
        params.y = y;

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = height;
        params.dimAmount = dimAmount;
        window.setAttributes(params);

        dialog.setCancelable(cancelable);

        return dialog;
    }

    private static Dialog createDialog(Context context, final View layout,
                                      final int dialogTheme, final int height,
                                      final float dimAmount, final boolean cancelable) {
        return createDialogWithOffset(context, layout, dialogTheme, height, 0, dimAmount, cancelable);
    }
}
