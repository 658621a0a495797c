/*
 * Stores and reads the time of the last successful active report in private preferences; both
 * methods share one file and key, and 0 means never saved.
 */
package com.obrabex.libs.matrixstatistic;

import android.content.Context;
import android.content.SharedPreferences;

class PostTimeStore {
	
	static void savePostTime(Context context, Long time) {
		String sn = "carcalc_statistic_data";
		String key = "post_time_not_open_app";
		
		SharedPreferences.Editor editor = context.getSharedPreferences(sn, Context.MODE_PRIVATE).edit();
        editor.putLong(key, time);
        editor.commit();
	}
	
	static long loadPostTime(Context context) {
		String sn = "carcalc_statistic_data";
		String key = "post_time_not_open_app";
		
		return context.getSharedPreferences(sn, Context.MODE_PRIVATE).getLong(key, 0);
	}
}
