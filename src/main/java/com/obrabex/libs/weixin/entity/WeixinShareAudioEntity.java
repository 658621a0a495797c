/*
 * Builds a music object from either a pair of data URLs or a pair of page URLs. The constructor
 * flag decides which pair the two strings fill, and createMediaObject uses the data pair if either
 * of its strings is non-empty, otherwise the page pair.
 */
package com.obrabex.libs.weixin.entity;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;

class WeixinShareAudioEntity extends AbsWeixinShareEntity {
    
    private final static int MAX_URL_LENGTH = 1024 * 10;

    private String _audioDataUrl;
    private String _audioLowdDataUrl; // 可选
    private String _audioPageUrl;
    private String _audioLowdPageUrl; // 可选
    
    /**
     * The flag routes both strings into one pair; the other pair stays null.
     */
    WeixinShareAudioEntity(String audioDataUrl, String audioLowdDataUrl, boolean isDataUrl) {
        if (isDataUrl) {
            _audioDataUrl   = audioDataUrl;
            _audioLowdDataUrl   = audioLowdDataUrl;
        } else {
            _audioPageUrl   = audioDataUrl;
            _audioLowdPageUrl   = audioLowdDataUrl;
        }
    }
    
    @Override
    protected WXMediaMessage.IMediaObject createMediaObject() {
        WXMusicObject musicObj  = new WXMusicObject();
        // Because only one pair is ever filled, this follows the flag except when both strings are
        // empty: isDataUrl true with two empty strings falls to the else branch, finds null page
        // URLs, and returns a music object with no URL set.
        if (!TextUtils.isEmpty(_audioDataUrl) || !TextUtils.isEmpty(_audioLowdDataUrl)) {
            if (!TextUtils.isEmpty(_audioDataUrl)) {
                musicObj.musicDataUrl   = _audioDataUrl;
            }
            if (!TextUtils.isEmpty(_audioLowdDataUrl)) {
                musicObj.musicLowBandDataUrl    = _audioLowdDataUrl;
            }
        } else {
            if (!TextUtils.isEmpty(_audioPageUrl)) {
                musicObj.musicUrl   = _audioPageUrl;
            }
            if (!TextUtils.isEmpty(_audioLowdPageUrl)) {
                musicObj.musicLowBandUrl    = _audioLowdPageUrl;
            }
        }
        
        return musicObj;
    }
    
}
