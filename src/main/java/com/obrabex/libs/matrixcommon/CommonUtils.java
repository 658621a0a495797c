package com.obrabex.libs.matrixcommon;

/**
 * Groups the matrixcommon utilities under the names callers use.
 */
public class CommonUtils extends com.obrabex.libs.matrixcommon.util.ScreenUtil {

    public static class NetworkUtil extends com.obrabex.libs.matrixcommon.util.NetworkUtil {
    }

    public static class ScreenUtil extends com.obrabex.libs.matrixcommon.util.ScreenUtil {
    }
}
