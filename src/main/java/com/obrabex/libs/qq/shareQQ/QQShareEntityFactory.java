/*
 * Public entry point for QQ text payloads; it returns null when the title or url is empty.
 */
package com.obrabex.libs.qq.shareQQ;

public class QQShareEntityFactory {
	public static QQShareTextEntity createTextEntity(String title,String url,String summary,String imgUri,String appName) {
		return QQShareTextEntity.create(title, url, summary, imgUri,appName);
	}
}
