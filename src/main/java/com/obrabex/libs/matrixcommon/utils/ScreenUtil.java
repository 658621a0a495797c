package com.obrabex.libs.matrixcommon.utils;

/**
 * Same as matrixcommon.util.ScreenUtil, under the package some callers import.
 */
public class ScreenUtil extends com.obrabex.libs.matrixcommon.util.ScreenUtil {
}
