/*
 * Builds a video object from a required-looking main URL and an optional low-bandwidth URL, both
 * supplied at construction.
 */
package com.obrabex.libs.weixin.entity;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;

class WeixinShareVideoEntity extends AbsWeixinShareEntity {
    
    private String _videoUrl;
    private String _videoLowUrl; // 可选
        
    WeixinShareVideoEntity(String videoUrl, String videoLowUrl) {
        _videoUrl       = videoUrl;
        _videoLowUrl    = videoLowUrl;
    }
    
    @Override
    protected WXMediaMessage.IMediaObject createMediaObject() {
        WXVideoObject videoObj  = new WXVideoObject();
        // Each URL is set only when it is non-empty, so if both are empty the object is returned
        // with no URL at all.
        if (!TextUtils.isEmpty(_videoUrl)) {
            videoObj.videoUrl   = _videoUrl;
        }
        if (!TextUtils.isEmpty(_videoLowUrl)) {
            videoObj.videoLowBandUrl    = _videoLowUrl;
        }
        
        return videoObj;
    }
    
}
