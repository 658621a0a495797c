/*
 * Draws a bitmap as an anti-aliased circle by painting a circle filled with a clamped
 * BitmapShader. The diameter is the bitmap's shorter side, and the drawable reports it as both
 * intrinsic width and height.
 */
package com.obrabex.libs.matrixbitmaploader.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {
    private Paint paint;
    private int diameter;

    public CircleDrawable(Bitmap bitmap) {
        // For a 200x120 bitmap the diameter is 120, so only the top-left 120x120 region of the
        // image shows inside the circle.
        diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
    }

    @Override
    public void draw(Canvas canvas) {
        // Integer division sets center and radius, so an odd diameter such as 121 gives center 60
        // and radius 60.
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return diameter;
    }

    @Override
    public int getIntrinsicWidth() {
        return diameter;
    }
}
