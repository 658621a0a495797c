/*
 * Holds the data for one share: title, description, thumbnail image URL, target link and an
 * optional ready-made thumbnail bitmap. The fields are package-private and mutable, and the WeChat
 * strategies overwrite title, description and thumbnail.
 */
package com.obrabex.libs.matrixshare;

import android.graphics.Bitmap;

public class ShareContent {

    String title;
    String description;
    String imageUrl;
    String targetUrl;
    Bitmap thumbnail;
    
    /**
     * 
     * @param title 标题
     * @param description 描述
     * @param imageUrl 缩略图链接
     * @param targetUrl 目标分享链接
     */
    public ShareContent(
            String title,
            String description,
            String imageUrl,
            String targetUrl,
            Bitmap thumbnail) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.thumbnail = thumbnail;
    }
    
}
