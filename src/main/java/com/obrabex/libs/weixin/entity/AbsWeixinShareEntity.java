/*
 * Base for share payloads: each subclass supplies the media object, and getReq wraps it in a
 * message carrying the shared title, description and optional thumbnail, then in a send request.
 * createMessage calls the subclass hook once per request, so every getReq call builds a fresh
 * message and media object from the current field values.
 */
package com.obrabex.libs.weixin.entity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.Serializable;

public abstract class AbsWeixinShareEntity implements Serializable {
    
    protected String    _title;
    protected String    _desc;
    protected byte[]    _thumbData;
    
    abstract protected WXMediaMessage.IMediaObject createMediaObject();
    
    protected final WXMediaMessage createMessage() {
        WXMediaMessage wxMediaMsg = new WXMediaMessage();
        
        wxMediaMsg.title            = _title;
        wxMediaMsg.description      = _desc;
        // A null thumbnail is skipped, so the message keeps its own default thumbData instead of
        // being set explicitly.
        if (_thumbData != null) {
            wxMediaMsg.thumbData    = _thumbData;
        }
        wxMediaMsg.mediaObject      = createMediaObject();
        
        return wxMediaMsg;
    }
    
    public final SendMessageToWX.Req getReq(boolean toTimeline) {
        SendMessageToWX.Req req     = new SendMessageToWX.Req();
        // The transaction string is the current time in milliseconds, so two requests built within
        // the same millisecond carry the same value.
        req.transaction             = "" + System.currentTimeMillis();
        req.message                 = createMessage();
        // true targets the timeline scene; false targets a chat session.
        if (toTimeline) {
            req.scene               = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene               = SendMessageToWX.Req.WXSceneSession;
        }
        return req;
    }
    
}
