/*
 * Shows each bitmap with rounded corners using the image loader's RoundedDrawable, with an
 * optional inset margin, and inherits the source-dependent fade-in.
 */
package com.obrabex.libs.matrixbitmaploader.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class CornerBitmapDisplayer extends AnimatingBitmapDisplayer {

    private final int cornerRadius;
    private final int margin;

    public CornerBitmapDisplayer(int cornerRadius, int duration, 
            boolean animateFromNetwork, boolean animateFromDisc, boolean animateFromMemory) {
        // The shorter constructor delegates with a margin of 0, so callers need to give only the
        // corner radius.
        this(cornerRadius, 0, duration, animateFromNetwork, animateFromDisc, animateFromMemory);
    }
    
    public CornerBitmapDisplayer(int cornerRadius, int margin, int duration, 
            boolean animateFromNetwork, boolean animateFromDisc, boolean animateFromMemory) {
        super(duration, animateFromNetwork, animateFromDisc, animateFromMemory);
        this.cornerRadius = cornerRadius;
        this.margin = margin;
    }

    @Override
    protected void applyBitmap(ImageAware imageAware, Bitmap bitmap) {
        // cornerRadius and margin are passed unchanged for every bitmap, and a fresh drawable is
        // created on each call.
        imageAware.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(bitmap, cornerRadius, margin));
    }

}
