/*
 * Validates inputs for a web-page share and builds the entity, returning null on any rejected
 * input. It also turns a bitmap into thumbnail bytes for the same entity.
 */
package com.obrabex.libs.weixin.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obrabex.libs.common.image.BitmapCompressor;

public class WeixinShareFactory {

    /**
     * see {@link com.tencent.mm.sdk.modelmsg.WXWebpageObject}
     * @param title 标题 <= 512bytes
     * @param desc  描述 <= 1K bytes
     * @param thumbBytes    <= 32K bytes
     */
    public static AbsWeixinShareEntity createWebShareEntity(String title, String desc, byte[] thumbBytes, 
            String url) {
        // Null is returned when both title and desc are empty, when url is empty, when the title
        // exceeds 512 bytes, or when desc exceeds 1024 bytes.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        
        // A null title becomes "" after the emptiness check, so the length check and the entity
        // always get a non-null title.
        if (title == null) {
            title   = "";
        }
        
        // The length is counted in bytes of the platform default charset, not in characters. For
        // example, 200 Chinese characters in UTF-8 take 600 bytes, which exceeds 512 and yields
        // null.
        if (exceedsByteLength(title, 512)) {
            return null;
        }
        
        // an over-long description yields no entity
        if (desc != null && exceedsByteLength(desc, 1024)) {
            return null;
        }
        
        WeixinShareWebEntity weixinShareWebEntity   = new WeixinShareWebEntity(url, title, desc);
        // The thumbnail is stored without a size check; toThumbBytes is the shown way to produce
        // one.
        weixinShareWebEntity._thumbData = thumbBytes;
        return weixinShareWebEntity;
    }

    /**
     * The limit is inclusive: a string of exactly maxByteLength bytes passes.
     */
    private static boolean exceedsByteLength(String str, int maxByteLength) {
        final int length    = str.getBytes().length;
        if (length > maxByteLength) {
            return true;
        }
        return false;
    }
    
    /**
     * A null bitmap gives null, which createMessage then skips. Otherwise the bitmap goes to the
     * compressor with a limit of 32 * 1024 = 32768 bytes.
     */
    public static byte[] toThumbBytes(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        // 缩略图大小不超过32K
        return BitmapCompressor.compressBitmap(bmp, 32 * 1024);
    }
    
}
