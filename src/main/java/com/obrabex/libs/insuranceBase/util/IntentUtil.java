/*
 * Starts system intents from an activity: the dialer prefilled with a number, or a view intent for
 * a URI.
 */
package com.obrabex.libs.insuranceBase.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {
	
	public static void dial(Activity activity, String phone) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(activity, "系统不支持跳转，请直接拨打电话：" + phone);
        }
    }
	
	public static void openUri(Activity activity, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
