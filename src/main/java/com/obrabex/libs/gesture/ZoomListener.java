/*
 * Receives each interpolated scale and position of a zoom animation, then a signal when it ends.
 */
package com.obrabex.libs.gesture;

public interface ZoomListener {
	void onUpdate(float scale, float x, float y);
	void onFinished();
}
