/*
 * Sets a loaded bitmap on the target view through a subclass hook, then fades the view in when the
 * bitmap's source is one the constructor flags enable. Subclasses decide only how the bitmap
 * becomes a drawable. display always applies the bitmap first, so the fade runs over the new
 * image.
 */
package com.obrabex.libs.matrixbitmaploader.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.obrabex.libs.matrixbitmaploader.util.FadeUtils;

public abstract class AnimatingBitmapDisplayer implements BitmapDisplayer {

    private final int duration;
    private final boolean animateFromNetwork;
    private final boolean animateFromDisc;
    private final boolean animateFromMemory;

    public AnimatingBitmapDisplayer(int duration, 
            boolean animateFromNetwork, boolean animateFromDisc, boolean animateFromMemory) {
        this.duration = duration;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisc = animateFromDisc;
        this.animateFromMemory = animateFromMemory;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        applyBitmap(imageAware, bitmap);
        // Each flag gates one source. For example, with animateFromMemory false, a MEMORY_CACHE
        // load skips the fade and the cached image appears at once.
        if (animateFromNetwork && loadedFrom == LoadedFrom.NETWORK
                || animateFromDisc && loadedFrom == LoadedFrom.DISC_CACHE
                || animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE) {
            FadeUtils.fadeIn(imageAware.getWrappedView(), duration);
        }
    }
    
    abstract protected void applyBitmap(ImageAware imageAware, Bitmap bitmap);

}
