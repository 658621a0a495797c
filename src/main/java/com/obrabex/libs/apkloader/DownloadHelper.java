/*
 * Queues an APK download with the system DownloadManager, shown in notifications and in the
 * downloads list, and records each returned download id as a boolean flag in a private
 * shared-preferences store. The completion receiver later checks that flag to ignore downloads it
 * did not start, then deletes it. The three id methods build the key the same way, so the
 * "download_id_" prefix and the store name must stay identical across them.
 */
package com.obrabex.libs.apkloader;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class DownloadHelper {
	
	/**
	 * @param apkUrl apk下载地址
	 * @param fileName 文件保存的名字，不要加“.apk”
	 */
	protected static void startDownload(Context context, String apkUrl, String fileName, String description, DownloadCallback callback) {
		try {
			DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setVisibleInDownloadsUi(true);
			request.setTitle(fileName);
			request.setDescription(description);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			// Without mounted external storage no destination is set, and DownloadManager saves to
			// its own default location.
			if(isExternalStorageMounted()) {
				request.setDestinationUri(getDownloadUri(fileName));
			}
			long id = manager.enqueue(request);
			DownloadHelper.recordDownloadId(context, id);
		} catch ( IllegalArgumentException e ) {
			if( callback != null ) {
				callback.onDownloadFailed(apkUrl);
			}
		}		
	}
	
	private static void recordDownloadId(Context context, long id) {
		SharedPreferences pref = context.getSharedPreferences("apk_download", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean("download_id_" + id, true);		
		e.commit();
	}
	
	private static boolean isExternalStorageMounted( ) {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	private static Uri getDownloadUri(String fileName) {
		// ".apk" is added when missing, so "app" and "app.apk" both save as apk_download/app.apk
		// under the external storage root; the folder is created on demand.
		if ( ! fileName.endsWith(".apk") ) {
			fileName += ".apk";
		}
		
		File baseDir = Environment.getExternalStorageDirectory();		
		File dir = new File( baseDir.getPath() + File.separator + "apk_download" );
		if(!dir.exists()) {
			dir.mkdirs();
		}
		
		File apkFile = new File(dir.getPath() + File.separator + fileName );
		return Uri.fromFile(apkFile);
	}
	
	protected static boolean isDownloadRecorded(Context context, long id) {
		SharedPreferences pref = context.getSharedPreferences("apk_download", Context.MODE_PRIVATE);
		return pref.getBoolean("download_id_" + id, false);		
	}
	
	protected static void removeDownloadId(Context context, long id) {
		SharedPreferences pref = context.getSharedPreferences("apk_download", Context.MODE_PRIVATE);		
		SharedPreferences.Editor e = pref.edit();
		e.remove("download_id_" + id);		
		e.commit();
	}	
}
