/*
 * Configures the universal-image-loader singleton and builds display options for each call that
 * shows an image in an ImageView. init must run before any display call. It points the disk cache
 * at the app's own cache directory with no size limit. Each display call picks a plain, round or
 * scale-animated displayer and wraps it in options that cache in memory and on disk and decode as
 * RGB_565.
 */
package com.obrabex.libs.matrixbitmaploader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.obrabex.libs.matrixbitmaploader.display.CircleBitmapDisplayer;
import com.obrabex.libs.matrixbitmaploader.display.DurationBitmapDisplayer;
import com.obrabex.libs.matrixbitmaploader.display.SimpleBitmapDisplayer;
import com.obrabex.libs.matrixbitmaploader.util.CacheDirUtils;

/**
 * Sets up universal-image-loader and shows images in views.
 * Display types: "type_no_default_image" (no placeholder, fade in), "type_scale_anim" (scale in).
 */
public class BitmapLoaderConfig {
    /**
     * One duration shared by every displayer built here.
     */
    private static final int DURATION = 300;

    public static void init(Context context, boolean debug) {
        // Passing the application context keeps the loader singleton from holding an activity; the
        // default options use resource id 0, which sets no placeholder.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .diskCache(new UnlimitedDiskCache(CacheDirUtils.getOwnCacheDir(context)))
                .defaultDisplayImageOptions(options(0, new SimpleBitmapDisplayer(DURATION, true, true, false)));
        // Debug logs are written only when the host passes debug as true.
        if (debug) {
            builder.writeDebugLogs();
        }
        ImageLoader.getInstance().init(builder.build());
    }

    /**
     * configure, display and loadBitmap only forward to init and displayImage under other names.
     */
    public static void configure(Context context, boolean debug) {
        init(context, debug);
    }

    /** Shows url in view with defaultRes while loading and on failure; circle crops it round. */
    public static void displayImage(String url, ImageView view, int defaultRes, boolean circle) {
        // circle picks the displayer that crops round; both displayers get the same duration and
        // flags.
        BitmapDisplayer displayer = circle
                ? new CircleBitmapDisplayer(DURATION, true, true, false)
                : new SimpleBitmapDisplayer(DURATION, true, true, false);
        ImageLoader.getInstance().displayImage(url, view, options(defaultRes, displayer));
    }

    public static void display(String url, ImageView view, int defaultRes, boolean circle) {
        displayImage(url, view, defaultRes, circle);
    }

    public static void loadBitmap(String url, ImageView view, int defaultRes, boolean circle) {
        displayImage(url, view, defaultRes, circle);
    }

    public static void displayImage(String url, ImageView view, String type, ImageLoadingListener listener) {
        // Any other type, including null, falls through to the plain displayer, because equals is
        // called on the literal.
        BitmapDisplayer displayer = "type_scale_anim".equals(type)
                ? new DurationBitmapDisplayer(DURATION, true, true, true)
                : new SimpleBitmapDisplayer(DURATION, true, true, false);
        // Resource id 0 means this variant has no placeholder, and the listener gets the loading
        // callbacks.
        ImageLoader.getInstance().displayImage(url, view, options(0, displayer), listener);
    }

    /**
     * One resource serves for loading, an empty URL and failure. RGB_565 drops alpha and uses two
     * bytes per pixel instead of four.
     */
    private static DisplayImageOptions options(int defaultRes, BitmapDisplayer displayer) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(displayer)
                .build();
    }
}
