/*
 * Holds one slider challenge as parsed by SlideVerifyDialog, with no setters: the id sent back
 * with the answer, the background and slice bitmaps, and the slice's y position in
 * background-image pixels.
 */
package com.obrabex.libs.phoneVerify;

import android.graphics.Bitmap;

public class VerifyChallenge {
	private String challengeId;
	private Bitmap background;
	private Bitmap slice;
	private int y;
	public VerifyChallenge(String challengeId, Bitmap background, Bitmap slice, int y) {
		this.challengeId = challengeId;
		this.background = background;
		this.slice = slice;
		this.y = y;
	}
	public String getChallengeId() {
		return challengeId;
	}
	public Bitmap getBackground() {
		return background;
	}
	public Bitmap getSlice() {
		return slice;
	}
	public int getY() {
		return y;
	}
}
