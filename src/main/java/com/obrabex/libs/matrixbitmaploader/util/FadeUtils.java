/*
 * Provides the two view animations used by the bitmap displayers: an alpha fade-in of any view,
 * and a cross-fade on an ImageView from a shared placeholder color to a new bitmap.
 */
package com.obrabex.libs.matrixbitmaploader.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class FadeUtils {

    /**
     * One static drawable is shared by every cross-fade and lives as long as the class.
     */
    private static final ColorDrawable placeholderDrawable
            = new ColorDrawable(Color.parseColor("#fafafa"));

    public static void fadeIn(View animateView, int duration) {
        if (animateView != null) {
            // The fade starts at 0.3 alpha rather than 0, so the view never fully disappears
            // before it eases to opaque.
            AlphaAnimation alpha = new AlphaAnimation(0.3F, 1.0F);
            alpha.setDuration(duration);
            alpha.setInterpolator(new AccelerateDecelerateInterpolator());
            animateView.startAnimation(alpha);
        }
    }
    
    public static void crossFadeBitmap(View animateView, int duration, Bitmap currentBitmap) {
        if (animateView instanceof ImageView) {
            BitmapDrawable currentDrawable = new BitmapDrawable(currentBitmap);
            Drawable[] drawables = new Drawable[]{placeholderDrawable, currentDrawable};
            TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
            ((ImageView)animateView).setImageDrawable(transitionDrawable);
            // The transition runs from the placeholder in layer 0 to the bitmap in layer 1 over
            // duration milliseconds. Views that are not ImageViews, including null, are left
            // untouched.
            transitionDrawable.startTransition(duration);
        }
    }

}
