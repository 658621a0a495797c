/*
 * Builds the payload for a QQ share sent with req_type 2. create requires a target url, an audio
 * url and a title, trims the title and summary, and stores the image and app name only when they
 * are non-empty. getData always writes targetUrl, audio_url and title, and adds the optional keys
 * only when they are set.
 */
package com.obrabex.libs.qq.shareQQ;

import android.os.Bundle;
import android.text.TextUtils;

class QQShareAudioEntity implements IQQShareEntity {
	public static final int MAX_TITLE_LENGTH = 30;
	public static final int MAX_SUMMARY_LENGTH = 40;
	
	private String _url;
	private String _audioUrl;
	private String _title;
	private String _summary;
	private String _imgUri;
	private String _appName;
	
	static QQShareAudioEntity create(String url,String audioUrl,String title,String summary,String imgUri,String appName) {
		// If any of the three required strings is null or empty, create returns null.
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(audioUrl) || TextUtils.isEmpty(title)) return null;
		
		// Titles over 30 chars are cut to their first 30; e.g. a length of 31 keeps indices 0 to
		// 29.
		String titleTmp = title;
		if(title.length() > MAX_TITLE_LENGTH) {
			titleTmp = title.substring(0, MAX_TITLE_LENGTH);
		}
		
		QQShareAudioEntity entity = new QQShareAudioEntity();
		entity._url = url;
		entity._audioUrl = audioUrl;
		entity._title = titleTmp;
		// A summary over 40 chars is cut the same way; an empty summary stays null and is left out
		// of the bundle.
		if(!TextUtils.isEmpty(summary)) {
			entity._summary = summary;
			if(summary.length() > MAX_SUMMARY_LENGTH) {
				entity._summary = summary.substring(0, MAX_SUMMARY_LENGTH);
			}
		}
		if(!TextUtils.isEmpty(imgUri)) {
			entity._imgUri = imgUri;
		}
		if(!TextUtils.isEmpty(appName)) {
			entity._appName = appName;
		}
		
		return entity;
	}
	
	@Override
	public Bundle getData() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 2);
		bundle.putString("targetUrl", _url);
		bundle.putString("audio_url", _audioUrl);
		bundle.putString("title", _title);
		if(!TextUtils.isEmpty(_summary)) {
			bundle.putString("summary", _summary);
		}
		if(!TextUtils.isEmpty(_imgUri)) {
			bundle.putString("imageUrl", _imgUri);
		}
		if(!TextUtils.isEmpty(_appName)) {
			bundle.putString("appName", _appName);
		}
		return bundle;
	}

}
