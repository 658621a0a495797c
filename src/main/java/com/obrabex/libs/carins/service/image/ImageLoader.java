package com.obrabex.libs.carins.service.image;

import android.widget.ImageView;

import com.obrabex.libs.matrixbitmaploader.BitmapLoader;
import com.obrabex.libs.matrixbitmaploader.ImageLoadingListener;

/**
 * The module's image loading, on the libraries' bitmap loader. The type names the picture's
 * shape ("type_rect"); all are loaded the same way.
 */
public class ImageLoader {

    public static void load(String url, String type, ImageLoadingListener listener) {
        BitmapLoader.loadImage(url, listener);
    }

    public static void display(String url, ImageView imageView, String type) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
    }
}
