/*
 * Platforms ShareActivity can dispatch to; PLATFORM_LINE selects the Weixin timeline share.
 */
package com.obrabex.libs.insuranceShare;

public enum SharePlatform {
    PLATFORM_QQ,
    PLATFORM_WEIXIN,
    PLATFORM_LINE,
    PLATFORM_QZONE,
    PLATFORM_WEIBO
}
