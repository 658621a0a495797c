/*
 * Public creator for Qzone text payloads; it returns null unless the title, url and image are all
 * non-empty.
 */
package com.obrabex.libs.qq.shareQzone;

public class QzoneShareEntityFactory {
	public static QzoneShareTextEntity createTextEntity(String title, String url, String summary, String imgUri) {
		return QzoneShareTextEntity.create(title, url, summary, imgUri);
	}
}
