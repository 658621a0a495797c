package com.obrabex.libs.matrixbitmaploader;

/**
 * Same as ImageLoadingListener, under the name some callers use.
 */
public class BitmapLoadListener extends ImageLoadingListener {
}
