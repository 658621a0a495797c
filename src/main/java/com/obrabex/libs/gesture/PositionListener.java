/*
 * Receives each intermediate and final position that a pan animation reports.
 */
package com.obrabex.libs.gesture;

public interface PositionListener {
	void onPosition(float x, float y);
}
