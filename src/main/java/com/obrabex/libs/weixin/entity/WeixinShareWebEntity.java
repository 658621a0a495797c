/*
 * Holds a page URL plus the title and description that the base class places on the message. The
 * media object carries only the URL; the factory sets the thumbnail after construction.
 */
package com.obrabex.libs.weixin.entity;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

class WeixinShareWebEntity extends AbsWeixinShareEntity {
    
    private String _url;
    
    WeixinShareWebEntity(String url, String title, String desc) {
        _url        = url;
        _title      = title;
        _desc       = desc;
    }
    
    @Override
    protected WXMediaMessage.IMediaObject createMediaObject() {
        WXWebpageObject webpageObj  = new WXWebpageObject();
        webpageObj.webpageUrl       = _url;
        return webpageObj;
    }
    
}
