package com.obrabex.libs.insuranceBase.config;

/**
 * Base address of the insurance web pages per environment.
 */
public class WebEnvironment {
    public static final WebEnvironment production = new WebEnvironment("https://insurance-web.service.example");

    private final String url;

    WebEnvironment(String url) {
        this.url = url;
    }
}
