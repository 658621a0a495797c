/*
 * Payload for a Qzone link share. create requires a title, url and image, and trims the title to
 * 200 chars and the summary to 600. getData writes req_type 1 with title, targetUrl, a one-element
 * imageUrl list, and the summary when present.
 */
package com.obrabex.libs.qq.shareQzone;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

public class QzoneShareTextEntity implements IQzoneShareEntity {
	/**
	 * Char limits applied by create; e.g. a 250-char title keeps its first 200, and a 700-char
	 * summary keeps its first 600.
	 */
	private static final int MAX_TITLE_LENGHT = 200;
	private static final int MAX_SUMMARY_LENGHT = 600;
	
	private String _title;
	private String _url;
	private String _summary;
	private String _imgUri;
	
	public static QzoneShareTextEntity create(String title,String url,String summary,String imgUri) {
		// Unlike the QQ text entity, the image is mandatory here; if any of the three is empty,
		// create returns null.
		if(TextUtils.isEmpty(title) || TextUtils.isEmpty(url) || TextUtils.isEmpty(imgUri)) return null;
	
		String titleTmp = title;
		if(titleTmp.length() > MAX_TITLE_LENGHT) {
			titleTmp = titleTmp.substring(0, MAX_TITLE_LENGHT);
		}
		
		QzoneShareTextEntity entity = new QzoneShareTextEntity();
		entity._title = titleTmp;
		entity._url = url;
		entity._imgUri = imgUri;
		if(!TextUtils.isEmpty(summary)) {
			entity._summary = summary;
			if(summary.length() > MAX_SUMMARY_LENGHT) {
				entity._summary = summary.substring(0, MAX_SUMMARY_LENGHT);
			}
		}
		
		return entity;
	}
	
	private QzoneShareTextEntity() {
		
	}

	@Override
	public Bundle getData() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", _title);
		bundle.putString("targetUrl", _url);
		// create rejects an empty image, so this list always holds exactly one non-empty entry.
		ArrayList<String> list = new ArrayList<String>();
		list.add(_imgUri);
		bundle.putStringArrayList("imageUrl", list);
		if(!TextUtils.isEmpty(_summary)) {
			bundle.putString("summary", _summary);
		}
		
		return bundle;
	}

}
