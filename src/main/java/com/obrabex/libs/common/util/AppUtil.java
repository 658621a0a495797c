package com.obrabex.libs.common.util;

import com.obrabex.libs.insuranceBase.util.MetaDataUtil;

/**
 * App version and channel from the manifest; see MetaDataUtil.
 */
public class AppUtil extends MetaDataUtil {
}
