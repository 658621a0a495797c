package com.obrabex.libs.insuranceBase.util;

/**
 * Toast under the name some callers use; see ToastUtil.show.
 */
public class ToastHelper extends ToastUtil {
}
