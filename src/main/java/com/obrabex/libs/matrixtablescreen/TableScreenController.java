/*
 * Fetches the current table-screen entry and shows it in a dialog unless that entry was shown
 * before. The dialog reports the show and records the entry once it actually appears. A tap on its
 * image reports the click, closes the dialog and hands the link URL to the caller's listener.
 */
package com.obrabex.libs.matrixtablescreen;

import android.app.Activity;

public class TableScreenController {
    private final Activity activity;
    private final TableScreenCache cache;

    public interface OnSelectedListener {
        void onSelected(String url);
    }

    public TableScreenController(Activity activity) {
        this.activity = activity;
        this.cache = new TableScreenCache(activity);
    }

    public void showTableScreen(final OnSelectedListener listener) {
        TableScreenRequest.fetch(activity, new TableScreenRequest.InfoCallback() {
            @Override
            public void onLoaded(TableScreenInfo info) {
                showOnce(info, listener);
            }
        });
    }

    private void showOnce(final TableScreenInfo info, final OnSelectedListener listener) {
        // The key joins creation time and image URL, so createTime 42 with "a.png" becomes
        // "42a.png"; a new time or a new image counts as a new entry.
        final String key = info.createTime + info.imageUrl;
        if (cache.lookup(key) != null) {
            return;
        }

        // The one-slot array lets the click handler reach the dialog, which is only assigned after
        // construction; the constructor itself starts the image load that shows it.
        final TableScreenDialog dialogRef[] = new TableScreenDialog[1];
        TableScreenDialog sd = new TableScreenDialog(activity, info, new TableScreenDialog.DialogListener() {
            @Override
            public void onShown() {
                TableScreenReporter.reportShow(activity, info.id);
                cache.markShown(key);
            }

            @Override
            public void onImageClick(String url) {
                TableScreenReporter.reportClick(activity, info.id);
                dialogRef[0].dismiss();
                if (null != listener) {
                    listener.onSelected(url);
                }
            }
        });

        dialogRef[0] = sd;
    }
}
