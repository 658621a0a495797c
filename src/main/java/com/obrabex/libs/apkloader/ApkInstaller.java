/*
 * Turns a local APK path into a file URI, checks that the file exists, then asks the system to
 * open it with the package-archive MIME type in a new task. Empty paths and missing files go to
 * the optional callback instead, and no activity is started.
 */
package com.obrabex.libs.apkloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.net.URI;

public class ApkInstaller {
	
	public static abstract class InstallCallbackAdapter implements DownloadCallback {} 
	
	protected static void install(Context context, String apkPath, InstallCallbackAdapter callback) {
		if( apkPath == null || apkPath.trim().equals("")) {
			if(callback != null) {
				callback.onPathEmpty(apkPath);
			}
			return;
		}
		
		String head = "file://";
		if(!apkPath.startsWith(head)) {
			apkPath = head + apkPath;
		}
		
		File apkFile;
		try {
			apkFile = new File(URI.create(apkPath));
		} catch (IllegalArgumentException e) {
			apkFile = new File(apkPath.substring(head.length()));
		}
		if ( ! apkFile.exists() ) {
			if(callback != null) {
				callback.onFileNotFound(apkPath);
			}
			return;
		}
		Intent installIntent = new Intent();
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.parse(apkPath), "application/vnd.android.package-archive");
		context.startActivity(installIntent);
	}
	
}
