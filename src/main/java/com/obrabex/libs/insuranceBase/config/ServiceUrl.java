package com.obrabex.libs.insuranceBase.config;

/**
 * Service settings of the host app: the app key of the customer-service (feedback) chat.
 */
public class ServiceUrl {
    private final String appKey;

    public ServiceUrl(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
