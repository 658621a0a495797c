/*
 * Holds the data for a QQ share sent with req_type 6. It is built only through create, which
 * validates the title and truncates text. getData then writes the title and any non-empty optional
 * fields into a fresh Bundle.
 */
package com.obrabex.libs.qq.shareQQ;

import android.os.Bundle;
import android.text.TextUtils;

class QQShareAppEntity implements IQQShareEntity {
	/**
	 * Limits count Java chars: a 45-char title keeps its first 30, and a 50-char summary keeps its
	 * first 40.
	 */
	public static final int MAX_TITLE_LENGTH = 30;
	public static final int MAX_SUMMARY_LENGTH = 40;
	
	private String _title;
	private String _summary;
	private String _imgUri;
	private String _audioUrl;
	private String _appName;
	
	static QQShareAppEntity create(String title,String summary,String imgUri,String audioUrl,String appName) {
		// A null or empty title makes create return null instead of an entity, so callers must
		// null-check the result.
		if(TextUtils.isEmpty(title)) return null;
		
		String titleTmp = title;
		if(title.length() > MAX_TITLE_LENGTH) {
			titleTmp = title.substring(0, MAX_TITLE_LENGTH);
		}
		
		QQShareAppEntity entity = new QQShareAppEntity();
		entity._title = titleTmp;
		if(!TextUtils.isEmpty(summary)) {
			entity._summary = summary;
			if(summary.length() > MAX_SUMMARY_LENGTH) {
				entity._summary = summary.substring(0, MAX_SUMMARY_LENGTH);
			}
		}
		// Empty optional strings leave their fields null, and getData then omits the matching
		// keys.
		if(!TextUtils.isEmpty(imgUri)) {
			entity._imgUri = imgUri;
		}
		if(!TextUtils.isEmpty(audioUrl)) {
			entity._audioUrl = audioUrl;
		}
		if(!TextUtils.isEmpty(appName)) {
			entity._appName = appName;
		}
		
		return entity;
	}
	
	private QQShareAppEntity() {
		
	}
	
	@Override
	public Bundle getData() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 6);
		bundle.putString("title", _title);
		if(!TextUtils.isEmpty(_summary)) {
			bundle.putString("summary", _summary);
		}
		if(!TextUtils.isEmpty(_imgUri)) {
			bundle.putString("imageUrl", _imgUri);
		}
		if(!TextUtils.isEmpty(_audioUrl)) {
			bundle.putString("audio_url", _audioUrl);
		}
		if(!TextUtils.isEmpty(_appName)) {
			bundle.putString("appName", _appName);
		}
		
		return bundle;
	}

}
