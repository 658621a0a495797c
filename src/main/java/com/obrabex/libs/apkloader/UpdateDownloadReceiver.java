/*
 * Handles download-complete broadcasts. For ids that DownloadHelper recorded, it looks up the
 * finished file's local URI, forgets the id, and hands the file to ApkInstaller; if there is no
 * local URI, it shows a short failure toast instead.
 */
package com.obrabex.libs.apkloader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

public class UpdateDownloadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(!action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) return;
		
		// A missing id extra reads as 0, which passes the sign check and is then filtered out by
		// the recorded-id lookup.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0l);
		if(id < 0 || !DownloadHelper.isDownloadRecorded(context, id)) return;
		
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(id);
		DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(query);
		String localUri = "";
		if(cursor.moveToFirst()) {
			localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		}
		cursor.close();
		
		// The id is forgotten before branching, so a repeated broadcast for the same id is ignored
		// whether or not installation follows.
		DownloadHelper.removeDownloadId(context, id);
		
		if(TextUtils.isEmpty(localUri)) {
			Toast.makeText(context, "download apk fail", Toast.LENGTH_SHORT).show();
			return;
		}
		ApkInstaller.install(context, localUri, null);		
	}	
}
