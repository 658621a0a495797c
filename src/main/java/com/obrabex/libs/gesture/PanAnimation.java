/*
 * Moves an image position in a straight line over 100 ms, from where it is on the first update to
 * the set end point, reporting each step to the listener. update returns true while frames remain;
 * the final call reports the exact end point and returns false.
 */
package com.obrabex.libs.gesture;

public class PanAnimation implements Animation2 {
	private boolean firstFrame = true;
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private long duration = 100;
	private long elapsed = 0;
	private PositionListener listener;

	@Override
	public boolean update(ImageState state, long cycleTime) {
		boolean drawable = false;
		elapsed += cycleTime;
		
		if (firstFrame) {
			firstFrame = false;
			startX = state.getImageX();
			startY = state.getImageY();
		}

		if(elapsed < duration) {
				// Still animating
			float change = (float)elapsed / duration;
			float x = startX + (endX - startX) * change;
			float y = startY + (endY - startY) * change;
			if(listener != null) {
				listener.onPosition(x, y);
			}
			drawable = true;
		}
		else {
			if(listener != null) {
				listener.onPosition(endX, endY);
			}
		}

		return drawable;
	}

	public void setEndX(float x) {
		endX = x;
	}

	public void setEndY(float y) {
		endY = y;
	}

	public void setListener(PositionListener listener) {
		this.listener = listener;
	}

}
