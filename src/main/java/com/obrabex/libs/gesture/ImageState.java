/*
 * Custom view that draws a bitmap scaled about its centre, placed at (imageX, imageY). fit sets
 * the fitted scale and centres the image when the bitmap or size changes. A pinch never scales
 * below that fit, and drags pan only while zoomed past it. A double tap runs a ZoomAnimation whose
 * listener writes the scale and position back. play steps animations once per display frame.
 */
package com.obrabex.libs.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap fitted and centred; pinch zooms, a drag moves a zoomed image, a double tap
 * zooms in at the tap (ZoomAnimation) or back to the fitted size.
 */
public class ImageState extends View {
	private Bitmap bitmap;
	private float scale = 1f;
	private float fitScale = 1f;
	/**
	 * imageX and imageY are the screen position of the bitmap's centre, not its top-left corner.
	 */
	private float imageX;
	private float imageY;
	private float centerX;
	private float centerY;
	private Animation2 animation;
	/**
	 * Time of the last animation step, so update receives the milliseconds elapsed since it.
	 */
	private long lastFrame;
	private final GestureDetector gestures;
	private final ScaleGestureDetector pinch;

	public ImageState(Context context) {
		super(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// At the fitted scale, drags are ignored.
				if (scale > fitScale) {
					imageX -= dx;
					imageY -= dy;
					invalidate();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				ZoomAnimation zoom = new ZoomAnimation();
				// When zoomed in, the ratio fitScale/scale returns to fit (e.g. scale 3 and fit 1
				// give 1/3); otherwise the ratio is 2.
				zoom.setZoomRatio(scale > fitScale ? fitScale / scale : 2f);
				zoom.setPivotX(e.getX());
				zoom.setPivotY(e.getY());
				zoom.setListener(new ZoomListener() {
					@Override
					public void onUpdate(float s, float x, float y) {
						scale = s;
						imageX = x;
						imageY = y;
						invalidate();
					}

					@Override
					public void onFinished() {
					}
				});
				play(zoom);
				return true;
			}
		});
		pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The result is clamped below at fitScale, with no upper bound; e.g. fit 0.5,
				// scale 0.6 and factor 0.5 give 0.3, which is raised to 0.5.
				scale = Math.max(fitScale, scale * detector.getScaleFactor());
				invalidate();
				return true;
			}
		});
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		fit();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The centre is set before fit, which places the image there.
		centerX = w / 2f;
		centerY = h / 2f;
		fit();
	}

	private void fit() {
		// Without a bitmap or a laid-out size there is nothing to fit; onSizeChanged calls fit
		// again once the view has a size.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The smaller ratio keeps the whole bitmap visible; e.g. a 1080x1920 view and a 2160x1080
		// bitmap give min(0.5, 1.78) = 0.5.
		fitScale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		scale = fitScale;
		imageX = centerX;
		imageY = centerY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.save();
		canvas.translate(imageX, imageY);
		canvas.scale(scale, scale);
		// Drawing at minus half the bitmap's size puts its centre at the translated origin.
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pinch.onTouchEvent(event);
		// Tap and scroll detection is skipped during a pinch.
		if (!pinch.isInProgress()) {
			gestures.onTouchEvent(event);
		}
		return true;
	}

	private void play(Animation2 next) {
		animation = next;
		// lastFrame is reset, so the first step gets the time since play.
		lastFrame = SystemClock.uptimeMillis();
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				long now = SystemClock.uptimeMillis();
				// The frame loop stops when update returns false or animation is null.
				if (animation != null && animation.update(ImageState.this, now - lastFrame)) {
					lastFrame = now;
					postOnAnimation(this);
				}
			}
		});
	}

	public float getImageX() {
		return imageX;
	}

	public float getImageY() {
		return imageY;
	}

	public float getScale() {
		return scale;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}
}
