package com.obrabex.libs.matrixbitmaploader;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading callbacks (universal-image-loader); override only the ones needed.
 */
public class ImageLoadingListener extends SimpleImageLoadingListener {
}
