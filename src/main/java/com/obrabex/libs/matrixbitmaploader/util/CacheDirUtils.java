/*
 * Resolves directories for image caching through the image loader's StorageUtils. One is a folder
 * built from the package name under data/, ending in bitmap. The other is the app's general cache
 * directory.
 */
package com.obrabex.libs.matrixbitmaploader.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class CacheDirUtils {
    
    public static File getOwnCacheDir(Context context) {
        return StorageUtils.getOwnCacheDirectory(context, "data/" + context.getPackageName() + "/bitmap", true);
    }
    
    public static File getCacheDir(Context context) {
        return StorageUtils.getCacheDirectory(context, false);
    }

}
