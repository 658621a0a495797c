package com.obrabex.libs.insuranceBase.config;

/**
 * Base address of the insurance API (https) per environment.
 */
public class ApiEnvironment {
    public static final ApiEnvironment production = new ApiEnvironment("https://insurance-api.service.example");
    public static final ApiEnvironment testing = new ApiEnvironment("https://test.insurance-api.service.example");

    private final String httpsUrl;

    ApiEnvironment(String httpsUrl) {
        this.httpsUrl = httpsUrl;
    }

    public String getHttpsUrl() {
        return httpsUrl;
    }
}
