/*
 * Reacts to the download manager's completion broadcast. When the id of the finished download is
 * recorded in DownloadPrefs, it looks up the file's local path, clears the record and hands the
 * path to ApkInstaller. Downloads not recorded there are ignored.
 */
package com.obrabex.libs.carins.service.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.obrabex.libs.carins.common.utils.Logger;

public class FileDownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("FileDownloadReceiver", "FileDownloadReceiver.........");
		if (context == null || intent == null) {
			return;
		}

		String action = intent.getAction();
		// Only completion broadcasts lead to any work.
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			handleDownloadComplete(context, intent);
		} else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
		}

	}

	private void handleDownloadComplete(Context context, Intent intent) {
		// A missing id extra yields 0, which must then pass the DownloadPrefs check like any other
		// id.
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
				0);
		if (!isDownloadTracked(context, downloadId)) {
			return;
		}
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		Cursor cursor = downloadManager.query(query);
		cursor.moveToNext();

		String path;
		try {
			// The path is read from the local-filename column first. If that throws, it comes from
			// the local URI, and if that value does not end in .apk, from a column named
			// file_path. If every attempt fails, the path is the empty string.
			path = cursor.getString(cursor
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
		} catch (Exception e) {
			Log.w(ApkInstaller.class.getSimpleName(), e.toString());
			try {
				path = cursor
						.getString(cursor
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				if (!path.endsWith(".apk")) {
					path = cursor
							.getString(cursor
									.getColumnIndex("file_path"));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				path = "";
			}
		}
		cursor.close();

		SharedPreferences.Editor downloadPrefsEditor = DownloadPrefs.getEditor(context);
		// Removing the key means a repeated broadcast for the same id fails isDownloadTracked and
		// is ignored.
		downloadPrefsEditor.remove("download_id_" + downloadId);
		downloadPrefsEditor.commit();

		ApkInstaller.install(context, path);
	}

	private boolean isDownloadTracked(Context context, long downloadId) {

		if (context == null || downloadId < 0) {
			return false;
		}

		// Only ids stored as true under download_id_<id> count; negative ids never do.
		return DownloadPrefs.getPreferences(context).getBoolean("download_id_" + downloadId, false);
	}
}
