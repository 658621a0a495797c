/*
 * Appends a WebP request suffix to an image URL on API 18 and above, unless the URL already
 * mentions webp or .gif.
 */
package com.obrabex.libs.matrixbitmaploader.util;

import android.os.Build;

public class WebpUrlUtils {
	
    public static String appendWebpSuffix(String url) {
        /**
         * url 中已经包含webp请求串
         * url 是gif
         * 系统版本不支持 webp
         **/
        if (     Build.VERSION.SDK_INT >= 18 
        		&& (!url.contains(".gif")) 
        		&& (!url.contains("webp"))) {
            // A URL that already contains "!" gets .webp, otherwise it gets !webp. For example,
            // a.jpg becomes a.jpg!webp.
            if (url.contains("!")) {
                url += ".webp";
            } else {
                url += "!webp";
            }
        }
        
        return url;
    }

}
