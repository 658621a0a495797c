/*
 * Static helper that hands the activity, app key and entity to cmd.share, which shares with no
 * login token.
 */
package com.obrabex.libs.weibo;

import android.app.Activity;

public class ShareLauncher {
	
	public static <T extends Activity> void launch(T activity, 
			String appKey, WeiboShareEntity shareEntity, WeiboShareCmd.ShareActvityCmd<T> cmd) {
		cmd.share(activity, appKey, shareEntity);
	}
}
