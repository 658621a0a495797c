package com.obrabex.libs.insuranceBase.config;

/**
 * Base address of the insurance API per environment (plain http: the stand-in server answers it
 * through the JVM's HTTP proxy).
 */
public class ApiEnvironment {
    public static final ApiEnvironment production = new ApiEnvironment("http://insurance-api.service.example");
    public static final ApiEnvironment testing = new ApiEnvironment("http://test.insurance-api.service.example");

    private final String httpsUrl;

    ApiEnvironment(String httpsUrl) {
        this.httpsUrl = httpsUrl;
    }

    public String getHttpsUrl() {
        return httpsUrl;
    }
}
