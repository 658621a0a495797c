/*
 * Starts an animation that grows a view from half size to full on both axes, pivoting on its own
 * centre, over the given milliseconds with ease-in-out; a null view is ignored.
 */
package com.obrabex.libs.matrixbitmaploader.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Scales a view in from its centre (the "type_scale_anim" display).
 */
public class ViewAnimUtils {

    public static void animate(View animateView, int duration) {
        if (animateView != null) {
            ScaleAnimation scale = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            scale.setDuration(duration);
            scale.setInterpolator(new AccelerateDecelerateInterpolator());
            animateView.startAnimation(scale);
        }
    }
}
