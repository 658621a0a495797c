/*
 * Failure notices for a download or an install, each carrying the offending path or URL.
 */
package com.obrabex.libs.apkloader;

public interface DownloadCallback {
	void 	onPathEmpty(String path);
	void 	onFileNotFound(String path);
	void 	onDownloadFailed(String url);
}
