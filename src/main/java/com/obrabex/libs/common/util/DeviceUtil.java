package com.obrabex.libs.common.util;

import com.obrabex.libs.insuranceBase.util.DeviceModelUtil;

/**
 * Device id and model; see matrixcommon DeviceUtil and DeviceModelUtil.
 */
public class DeviceUtil extends com.obrabex.libs.matrixcommon.util.DeviceUtil {

    public static String getModel() {
        return DeviceModelUtil.getModel();
    }
}
