/*
 * Wraps either a file path or raw file bytes into a file object. Each constructor sets only one of
 * the two, and createMediaObject prefers the bytes whenever they are non-null.
 */
package com.obrabex.libs.weixin.entity;

import com.tencent.mm.sdk.modelmsg.WXFileObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

class WeixinShareFileEntity extends AbsWeixinShareEntity {
        
    private String _filePath;
    private byte[] _fileData;
    
    WeixinShareFileEntity(String filePath) {
        _filePath   = filePath;
    }
    
    WeixinShareFileEntity(byte[] fileData) {
        _fileData   = fileData;
    }
    
    @Override
    protected WXMediaMessage.IMediaObject createMediaObject() {
        WXFileObject fileObj    = new WXFileObject();
        // A non-null but empty array is still used as the data. This differs from the image
        // entity, which falls back to the path.
        if (_fileData != null) {
            fileObj.fileData    = _fileData;
        } else {
            fileObj.filePath    = _filePath;
        }
        return fileObj;
    }
    
}
