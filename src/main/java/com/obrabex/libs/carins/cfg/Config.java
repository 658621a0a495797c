package com.obrabex.libs.carins.cfg;

/**
 * Base address of the car-insurance server: its API (ApiRequestBuilder) and its help pages.
 */
public class Config {
    public static final String BASE_URL = "http://insurance.service.example";
}
