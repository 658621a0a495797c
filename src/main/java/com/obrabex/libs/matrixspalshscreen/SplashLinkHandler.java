/*
 * Keeps an intent and, when the splash screen tagged it, hands its "link" extra to the subclass
 * once per intent set.
 */
package com.obrabex.libs.matrixspalshscreen;

import android.content.Intent;

/**
 * 启屏链接管理器
 */
public abstract class SplashLinkHandler {
	
	private Intent intent;
	
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	
	public void setLaunchIntent(Intent launchIntent) {
		intent = launchIntent;
	}
	
	protected abstract void onLinkReceived(String link);
	
    /**
     * 处理并清除intent中的链接，同时反馈给子类
     */
	public void handleIntentLink() {
		if (intent != null 
				&& "fromSplashScreen".equals(intent.getStringExtra("from"))) {
			String link = intent.getStringExtra("link");
			// Cleared before the callback, so repeated calls do nothing until a new intent is set.
			intent = null;
			onLinkReceived(link);
		}
	}
	
}
