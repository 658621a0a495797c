/*
 * Carries plain text in a text object, with desc going to the message description; the title is
 * never set, so it stays null.
 */
package com.obrabex.libs.weixin.entity;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

class WeixinShareTextEntity extends AbsWeixinShareEntity {

    private String _text;
    
    WeixinShareTextEntity(String text, String desc) {
        _text       = text;
        _desc       = desc;
    }
    
    public String getText() {
        return _text;
    }
    
    @Override
    protected WXMediaMessage.IMediaObject createMediaObject() {
        WXTextObject textObj    = new WXTextObject();
        textObj.text            = _text;
        return textObj;
    }
    
}
