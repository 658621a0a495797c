/*
 * Static entry points for QQ sharing. shareToQQ and shareToQzone pass the entity to a command's
 * package-private startShare, so code outside this package starts shares through these methods.
 */
package com.obrabex.libs.qq;

import android.app.Activity;
import android.content.Context;

import com.tencent.open.utils.i;
import com.obrabex.libs.qq.shareQQ.IQQShareEntity;
import com.obrabex.libs.qq.shareQzone.IQzoneShareEntity;

public class QQShareHelper {

	/**
	 * Returns the SDK helper's answer unchanged.
	 */
	public static boolean isQQInstalled(Context context) {
		return i.a(context);
	}

    public static <T extends Activity> void shareToQQ(T activity, String appId, IQQShareEntity entity, QQShareCmd.ShareActivityCmd<T> cmd) {

        cmd.startShare(activity, appId, entity);
    }

    public static <T extends Activity> void shareToQzone(T activity, String appId, IQzoneShareEntity entity, QzoneShareCmd.ShareActivityCmd<T> cmd) {

        cmd.startShare(activity, appId, entity);
    }
}
