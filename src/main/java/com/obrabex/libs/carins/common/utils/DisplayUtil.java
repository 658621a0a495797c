package com.obrabex.libs.carins.common.utils;

import com.obrabex.libs.matrixcommon.util.ScreenUtil;

/**
 * Screen density and size.
 */
public class DisplayUtil extends ScreenUtil {
}
