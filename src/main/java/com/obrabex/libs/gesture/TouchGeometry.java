/*
 * Plane geometry helpers for touch handling: distances, midpoints and angles between two points or
 * between the first two pointers of a MotionEvent.
 */
package com.obrabex.libs.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

public class TouchGeometry {
	// Calculate the distance between the first two pointers of e.
	public static float pointerDistance(MotionEvent e) {
		float x = e.getX(0)-e.getX(1);
		float y = e.getY(0)-e.getY(1);
		return (float)Math.sqrt(x*x+y*y);
	}
	
	public static float distance(PointF pt1, PointF pt2) {
		float x = pt1.x-pt2.x;
		float y = pt1.y-pt2.y;
		return (float)Math.sqrt(x*x+y*y);
	}
	
	/**
	 * The event must hold at least two pointers.
	 */
	public static void midpoint(MotionEvent e, PointF center) {
		midpoint(e.getX(0), e.getY(0), e.getX(1), e.getY(1), center);
	}
	
	public static void midpoint(float x1, float y1, float x2, float y2, PointF center) {
		center.x = (x1+x2)/2;
		center.y = (y1+y2)/2;
	}
	
	public static float angle(PointF pt1, PointF pt2) {
		return angle(pt1.x, pt1.y, pt2.x, pt2.y);
	}
	
	/**
	 * Returns the angle in radians from the first point to the second, in the range -π to π;
	 * screen y grows downward, so (0,0) to (0,1) gives π/2.
	 */
	public static float angle(float x1, float y1, float x2, float y2) {
		return (float)Math.atan2(y2-y1, x2-x1);
	}
}
