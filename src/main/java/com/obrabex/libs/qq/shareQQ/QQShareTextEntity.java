/*
 * Holds the payload for a QQ text share with a link. create requires a title and a target url,
 * trims the title to 30 chars and the summary to 40, and keeps the other fields only when
 * non-empty. getData writes req_type 1, title and targetUrl every time, and adds summary, imageUrl
 * and appName when present. QQShareEntityFactory is its public creator, because create is
 * package-private.
 */
package com.obrabex.libs.qq.shareQQ;

import android.os.Bundle;
import android.text.TextUtils;

public class QQShareTextEntity implements IQQShareEntity {
	public static final int MAX_TITLE_LENGTH = 30;
	public static final int MAX_SUMMARY_LENGTH = 40;
	
	private String _title;
	private String _url;
	private String _summary;
	private String _imgUri;
	private String _appName;
	
	static QQShareTextEntity create(String title,String url,String summary,String imgUri,String appName) {
		if(TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) return null;
		
		QQShareTextEntity entity = new QQShareTextEntity();
		entity._title = title;
		// E.g. a 35-char title is stored as its first 30 chars; titles of 30 chars or fewer are
		// kept whole.
		if(title.length() > MAX_TITLE_LENGTH) {
			entity._title = title.substring(0, MAX_TITLE_LENGTH);
		}
		entity._url = url;
		if(!TextUtils.isEmpty(imgUri)) {
			entity._imgUri = imgUri;
		}
		if(!TextUtils.isEmpty(summary)) {
			entity._summary = summary;
			if(summary.length() > MAX_SUMMARY_LENGTH) {
				entity._summary = summary.substring(0, MAX_SUMMARY_LENGTH);
			}
		}
		if(!TextUtils.isEmpty(appName)) {
			entity._appName = appName;
		}
		
		return entity;
	}
	
	/**
	 * Private so that entities come only from create, which enforces the required fields.
	 */
	private QQShareTextEntity() {
		
	}

	@Override
	public Bundle getData() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", _title);
		bundle.putString("targetUrl", _url);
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
