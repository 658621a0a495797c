/*
 * Passes messages on to DebugLog.d, so they appear only when debug is on.
 */
package com.obrabex.libs.insuranceBase.util;

public class LogHelper {
	public static void log(String target, String msg) {
		DebugLog.d(target, msg);
	}
}
