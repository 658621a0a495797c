/*
 * Payload for a Qzone media post holding any mix of summary, one image and a video path. getData
 * picks req_type 4 when a video is set, and 3 otherwise.
 */
package com.obrabex.libs.qq.shareQzone;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

class QzoneShareMediaEntity implements IQzoneShareEntity {
	private String _summary;
	private String _imgUri;
	private String _videoPathUri;
	
	public static QzoneShareMediaEntity create(String summary,String imgUri,String videoPathUri) {
		// Returns null only when all three inputs are empty; any one non-empty input is enough.
		if(TextUtils.isEmpty(summary) && TextUtils.isEmpty(imgUri) && TextUtils.isEmpty(videoPathUri)) return null;
		
		QzoneShareMediaEntity entity = new QzoneShareMediaEntity();
		if(!TextUtils.isEmpty(summary)) {
			entity._summary = summary;
		}
		if(!TextUtils.isEmpty(imgUri)) {
			entity._imgUri = imgUri;
		}
		if(!TextUtils.isEmpty(videoPathUri)) {
			entity._videoPathUri = videoPathUri;
		}
		
		return entity;
	}
	
	private QzoneShareMediaEntity() {
		
	}
	
	@Override
	public Bundle getData() {
		Bundle bundle = new Bundle();
		// 4: video, 3: summary and images
		if(!TextUtils.isEmpty(_videoPathUri)) {
			bundle.putInt("req_type", 4);
		}else {
			bundle.putInt("req_type", 3);
		}
		if(!TextUtils.isEmpty(_summary)) {
			bundle.putString("summary", _summary);
		}
		if(!TextUtils.isEmpty(_imgUri)) {
			// imageUrl is written as a string list, so the single image becomes a one-element
			// list.
			ArrayList<String> list = new ArrayList<String>();
			list.add(_imgUri);
			bundle.putStringArrayList("imageUrl", list);
		}
		if(!TextUtils.isEmpty(_videoPathUri)) {
			bundle.putString("videoPath", _videoPathUri);
		}
		
		return bundle;
	}

}
