/*
 * Shows short toasts and drops repeats: the same text within 3000 ms of its last display is
 * ignored. The last text and time are static, so they are shared by every caller.
 */
package com.obrabex.libs.insuranceBase.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static long lastShownAt = 0;
    private static String lastMessage = "";
    private static long lastGapTime = 0;
    private static int lastGravity = -1;
    
    public static void show(Context context, String content) {
    	if (null == content || context == null) {
    		return;
    	}
    	long cur = System.currentTimeMillis();
    	if (content.equals(lastMessage) && (cur - lastShownAt < 3000)) {
    		return;
    	}
    	// A dropped repeat does not move lastShownAt, so the window counts from the last toast
    	// actually shown.
    	lastShownAt = cur;
        lastMessage = content;
    	Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
