/*
 * Public entry point for the upgrade feature. checkUpgrade asks the server for version data and,
 * when an upgrade applies, queues the upgrade dialog, while pause and resume hold and release that
 * dialog. The remaining methods read values that the last check stored.
 */
package com.obrabex.libs.matrixupgrade;

import android.app.Activity;

public class MatrixUpgrade {
    public static void pauseUpgrade() {
        UpgradeDialogController.pause();
    }

    public static void resumeUpgrade() {
        UpgradeDialogController.resume();
    }

    public static void checkUpgrade(final Activity activity) {
        UpgradeChecker.check(activity, new UpgradeChecker.UpgradeCallback() {
            @Override
            public void onVersionInfo(UpgradeInfo info) {
                // The activity is checked when the response arrives because it may have closed in
                // the meantime; a NONE type means the app is current and nothing is shown.
                if (activity != null && !activity.isFinishing() && UpgradeInfo.UPGRADE_TYPE_NONE != info.getUpgradeType()) {
                    // Forced upgrades map to FORCE, and every other non-NONE type maps to
                    // OPTIONAL.
                    UpgradeDialogController.showDialog(
                            activity,
                            new MatrixUpgradeDialog.Param(
                                    info.getTitle(),
                                    info.getAbout(),
                                    info.getPackage(),
                                    info.getAttachPackage(),
                                    info.getAttachDesc(),
                                    (info.getUpgradeType() == UpgradeInfo.UPGRADE_TYPE_FORCE
                                            ? MatrixUpgradeDialog.Param.UpgradeType.FORCE
                                            : MatrixUpgradeDialog.Param.UpgradeType.OPTIONAL)
                            )
                    );
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public static boolean shouldPrompt(Activity activity) {
        return UpgradeChecker.shouldPrompt(activity);
    }

    public static String getAppIcon(Activity activity, String defaultAppIcon) {
        return UpgradeChecker.getAppIcon(activity, defaultAppIcon);
    }
}
