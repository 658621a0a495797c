package com.obrabex.libs.insuranceBase.config;

/**
 * ApiEnvironment under the name RequestClient reads (ApiEnv.testing, ApiEnv.production).
 */
public final class ApiEnv extends ApiEnvironment {

    private ApiEnv() {
        super(null);
    }
}
