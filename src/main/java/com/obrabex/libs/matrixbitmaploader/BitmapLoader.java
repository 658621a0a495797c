package com.obrabex.libs.matrixbitmaploader;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads a bitmap without a view; the listener gets it.
 */
public class BitmapLoader {

    public static void loadImage(String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, listener);
    }
}
