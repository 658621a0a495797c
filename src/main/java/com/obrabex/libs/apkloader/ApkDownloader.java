/*
 * Starts an APK download through DownloadHelper with no callback, so a rejected download URL gives
 * the caller no notice.
 */
package com.obrabex.libs.apkloader;

import android.content.Context;

public class ApkDownloader {
	
	/**
	 * @param apkUrl apk下载地址
	 * @param fileName 文件保存的名字，不要加“.apk”
	 */
	public static void download(Context context, String apkUrl, String fileName, String description) {
		DownloadHelper.startDownload(context, apkUrl, fileName, description, null);
	}
	
}
