/*
 * Shows short toasts but drops repeats. A text equal to the last one shown, or a resource id equal
 * to the last one shown, is dropped if it comes within 3000 ms of that earlier toast. Text toasts
 * and resource toasts keep separate static histories, so neither kind suppresses the other.
 */
package com.obrabex.libs.matrixcommon;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static long lastToastTime = 0;
    private static String lastToastMessage = "";
    private static long lastResToastTime = 0;
    private static int lastResId = -1;
    public static void showToast(Context context, String text) {
    	if(text == null || context == null) {
    		return;
    	}
    	long nowTime = System.currentTimeMillis();
    	// Only shown toasts update the timestamp. For example, the same text at t=0, 2500 and 3100
    	// ms shows at 0, is dropped at 2500, and shows again at 3100.
    	if(text.equals(lastToastMessage) && nowTime - lastToastTime < 3000) {
    		return;
    	}
    	lastToastTime = nowTime;
    	lastToastMessage = text;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    
    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void showToast(Context context, int resId) {
    	if(context == null) {
    		return;
    	}
    	long nowTime = System.currentTimeMillis();
    	if(resId == lastResId && nowTime - lastResToastTime < 3000) {
    		return;
    	}
    	lastResToastTime = nowTime;
    	lastResId = resId;
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
