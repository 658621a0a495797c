/*
 * Wraps a local image file path for a QQ share sent with req_type 5. The path is written as
 * imageLocalUrl, plus appName when it is set.
 */
package com.obrabex.libs.qq.shareQQ;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

class QQShareImgEntity implements IQQShareEntity {

	private String _imgFilePath;
	private String _appName;
	
	static QQShareImgEntity create(String imgFilePath,String appName) {
		// Returns null for an empty path, or for a path with no existing file at creation time;
		// getData does not check the file again.
		if(TextUtils.isEmpty(imgFilePath)) return null;
		File file = new File(imgFilePath);
		if(!file.exists()) return null;
		
		QQShareImgEntity entity = new QQShareImgEntity();
		entity._imgFilePath = imgFilePath;
		if(!TextUtils.isEmpty(appName)) {
			entity._appName = appName;
		}
		
		return entity;
	}
	
	private QQShareImgEntity() {
		
	}
	
	@Override
	public Bundle getData() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 5);
		bundle.putString("imageLocalUrl", _imgFilePath);
		if(!TextUtils.isEmpty(_appName)) {
			bundle.putString("appName", _appName);
		}
		
		return bundle;
	}

}
