/*
 * Routes upgrade dialog requests through one shared DeferredRunner, so while paused only the
 * latest request is kept, and it is shown on resume.
 */
package com.obrabex.libs.matrixupgrade;

import android.app.Activity;

public class UpgradeDialogController {

    private static DeferredRunner pendingQueue = new DeferredRunner();

    static void showDialog(final Activity activity, final MatrixUpgradeDialog.Param param) {
        pendingQueue.runOrDefer(new Runnable() {
            @Override
            public void run() {
                MatrixUpgradeDialog.show(activity, param);
            }
        });
    }

    static void pause() {
        pendingQueue.pause();
    }

    static void resume() {
        pendingQueue.resume();
    }
}
