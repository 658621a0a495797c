/*
 * Animates scale and image position together over 200 ms, reporting each step to the listener and
 * ending with the exact target values followed by onFinished. The start state and deltas are taken
 * on the first update after creation or reset, so zoomRatio and the pivot must be set before that
 * update.
 */
package com.obrabex.libs.gesture;

import android.graphics.PointF;

public class ZoomAnimation implements Animation2 {
	private boolean firstFrame = true;
	private float pivotX;
	private float pivotY;
	private float zoomRatio;
	private long duration = 200L;
	private long elapsed = 0;
	private ZoomListener listener;
	private float startScale;
	private float scaleDelta;
	private float startX;
	private float startY;
	private float deltaX;
	private float deltaY;

	@Override
	public boolean update(ImageState state, long cycleTime) {
		boolean drawable = false;

		if (firstFrame) {
			firstFrame = false;

			startX = state.getImageX();
			startY = state.getImageY();
			startScale = state.getScale();

			// For example, a scale of 2 with ratio 1.5 gives a delta of 1, which is a zoom in.
			scaleDelta = startScale*zoomRatio - startScale;
			
			// When zooming in, the target position is pivot + (position − pivot) × zoomRatio, so
			// the image scales about the pivot; when zooming out or not changing, the image moves
			// toward the state's centre.
			if(scaleDelta > 0) {
    			TwoFingerGesture g = new TwoFingerGesture();
    			g.setStart(new PointF(pivotX, pivotY));
    			g.setEnd(new PointF(startX, startY));
    			g.computeAngle();
    			g.length = g.computeLength()*zoomRatio;
    			g.computeEnd();
    			deltaX = g.end.x - startX;
    			deltaY = g.end.y - startY;    			
			} else {
				deltaX = state.getCenterX() - startX;
				deltaY = state.getCenterY() - startY;
			}			
		}

		elapsed += cycleTime;
		
		float change = (float)elapsed / duration;
		if(change < 1) {
			// Still animating
			if(change > 0) {
				float currentScale = startScale + scaleDelta*change;
				float x = startX + deltaX*change;
				float y = startY + deltaY*change;
				if(listener != null) {
					listener.onUpdate(currentScale, x, y);
				}
			}
			drawable = true;
		}
		else {
			float currentScale = startScale + scaleDelta;
			float x = startX + deltaX;
			float y = startY + deltaY;
			if(listener != null) {
				listener.onUpdate(currentScale, x, y);
				listener.onFinished();
			}
		}

		return drawable;
	}

	public void reset() {
		this.firstFrame = true;
		this.elapsed = 0;
	}

	public void setZoomRatio(float ratio) {
		zoomRatio = ratio;
	}

	public void setPivotX(float x) {
		pivotX = x;
	}

	public void setPivotY(float y) {
		pivotY = y;
	}

	public void setListener(ZoomListener listener) {
		this.listener = listener;
	}
}
