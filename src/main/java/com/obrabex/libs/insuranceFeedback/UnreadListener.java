/*
 * Callbacks for the feedback unread count: each new running total, or a reset to zero when a chat
 * opens.
 */
package com.obrabex.libs.insuranceFeedback;

public interface UnreadListener {
	public void onUnreadChanged(int unread);
	public void onReset();
}
