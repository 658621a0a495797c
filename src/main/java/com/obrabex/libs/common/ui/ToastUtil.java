package com.obrabex.libs.common.ui;

/**
 * Toast under the name some callers use; see matrixcommon ToastUtil.
 */
public class ToastUtil extends com.obrabex.libs.matrixcommon.ToastUtil {
}
