package com.obrabex.libs.common.util;

/**
 * Network check under the name some callers use; see matrixcommon NetUtil.
 */
public class NetUtil extends com.obrabex.libs.matrixcommon.util.NetUtil {
}
