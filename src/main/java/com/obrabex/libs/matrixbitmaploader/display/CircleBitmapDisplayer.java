/*
 * Shows each bitmap clipped to a circle by wrapping it in CircleDrawable, while the inherited
 * display logic handles the source-dependent fade-in.
 */
package com.obrabex.libs.matrixbitmaploader.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class CircleBitmapDisplayer extends AnimatingBitmapDisplayer {

    public CircleBitmapDisplayer(int duration, 
            boolean animateFromNetwork, boolean animateFromDisc, boolean animateFromMemory) {
        super(duration, animateFromNetwork, animateFromDisc, animateFromMemory);
    }

    @Override
    protected void applyBitmap(ImageAware imageAware, Bitmap bitmap) {
        // A new drawable is built on every call, so each circle is sized from that bitmap's own
        // shorter side.
        imageAware.setImageDrawable(new CircleDrawable(bitmap));
    }

}
