package com.obrabex.libs.common.util;

import com.obrabex.libs.matrixcommon.util.ScreenUtil;

/**
 * Screen size and density; see matrixcommon ScreenUtil.
 */
public class DisplayUtil extends ScreenUtil {
}
