/*
 * Wraps either an image path or raw image bytes into an image object. Each constructor sets only
 * one of the two, and createMediaObject prefers the bytes when they are non-empty.
 */
package com.obrabex.libs.weixin.entity;

import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

class WeixinShareImgEntity extends AbsWeixinShareEntity {
    
    private final static int MAX_URL_LENGTH = 1024 * 10;
    private final static int MAX_IMG_DATA = 1024 * 1024 * 10;  

    private String _imgPath;
    private byte[] _imgData;
    
    WeixinShareImgEntity(String imgPath) {
        _imgPath    = imgPath;
    }
    
    WeixinShareImgEntity(byte[] imgData) {
        _imgData    = imgData;
    }
    
    @Override
    protected WXMediaMessage.IMediaObject createMediaObject() {
        WXImageObject imgObj    = new WXImageObject();
        
        // An empty array falls back to the path. For an entity built from bytes, that path is
        // null, so the object ends up with neither field set.
        if (_imgData != null && _imgData.length > 0) {
            imgObj.imageData    = _imgData;
        } else {
            imgObj.imagePath    = _imgPath;
        }       
        
        return imgObj;
    }

}
