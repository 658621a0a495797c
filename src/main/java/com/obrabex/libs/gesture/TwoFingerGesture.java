/*
 * Holds a segment between two points, with its length and angle cached in public fields.
 * computeLength and computeAngle derive those fields from start and end. computeEnd works the
 * other way, placing end at the stored angle and length from start, which lets a caller rescale a
 * segment while keeping its direction.
 */
package com.obrabex.libs.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

public class TwoFingerGesture {
	public final PointF start = new PointF();
	public final PointF end = new PointF();
	public float angle;
	public float length;
	
	public void computeEnd() {
		end.x = (float)(start.x + Math.cos(angle)*length);
		end.y = (float)(start.y + Math.sin(angle)*length);
	}
	
	public void setStart(PointF v) {
		start.x = v.x;
		start.y = v.y;
	}
	
	public void setEnd(PointF v) {
		end.x = v.x;
		end.y = v.y;
	}
	
	public void setFromEvent(MotionEvent event) {
		start.x = event.getX(0);
		start.y = event.getY(0);
		end.x = event.getX(1);
		end.y = event.getY(1);
	}
	
	public float computeLength() {   		    		
		length = TouchGeometry.distance(start, end);
		return length;
	}
	
	public float computeAngle() {
		angle = TouchGeometry.angle(start, end);
		return angle;
	}
}
