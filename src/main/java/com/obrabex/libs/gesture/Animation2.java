package com.obrabex.libs.gesture;

/**
 * One step of an animation of an ImageState; returns true while it should keep running.
 */
public interface Animation2 {
	boolean update(ImageState state, long cycleTime);
}
