/*
 * Immutable record of one table-screen entry as parsed from the server response; a zero width or
 * height makes the dialog fall back to a default aspect ratio.
 */
package com.obrabex.libs.matrixtablescreen;

class TableScreenInfo {
    final String id;
    final long createTime;
    final String title;
    final String imageUrl;
    final String linkUrl;
    final int width;
    final int height;

    TableScreenInfo(String id, long createTime, String title, String imageUrl, String linkUrl, int width, int height) {
        this.id = id;
        this.createTime = createTime;
        this.title = title;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.width = width;
        this.height = height;
    }
}
