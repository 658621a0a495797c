package com.obrabex.libs.insuranceBase.config;

/**
 * The host app's ids at Weibo, QQ and WeChat, used for sharing. An empty id hides that platform.
 */
public class ThirdPartyIds {
    private final String weiboAppKey;
    private final String qqAppId;
    private final String weixinAppId;

    public ThirdPartyIds(String weiboAppKey, String qqAppId, String weixinAppId) {
        this.weiboAppKey = weiboAppKey;
        this.qqAppId = qqAppId;
        this.weixinAppId = weixinAppId;
    }

    public String getWeiboAppKey() {
        return weiboAppKey;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWeixinAppId() {
        return weixinAppId;
    }
}
