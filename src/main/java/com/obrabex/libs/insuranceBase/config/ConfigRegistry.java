/*
 * Keeps the configuration objects the host app passes in as process-wide statics, so library code
 * can read them without holding a reference to the host. setConfigs must run before any getter is
 * used, because until then every getter returns null.
 */
package com.obrabex.libs.insuranceBase.config;

/**
 * Holds the configuration the host app hands to the insurance libraries at start.
 */
public class ConfigRegistry {
    private static HostOptions hostConfig;
    private static ApiEnvironment apiEnv;
    private static WebEnvironment webEnv;
    private static ServerHost serverHost;
    private static ThirdPartyIds ownerConfig;
    private static ServiceUrl apiConfig;

    /**
     * Overwrites every stored value in one call and does no checking or copying, so passing null
     * for an argument clears that setting.
     */
    public static void setConfigs(HostOptions hostConfig, ApiEnvironment apiEnv, WebEnvironment webEnv,
            ServerHost serverHost, ThirdPartyIds ownerConfig, ServiceUrl apiConfig) {
        ConfigRegistry.hostConfig = hostConfig;
        ConfigRegistry.apiEnv = apiEnv;
        ConfigRegistry.webEnv = webEnv;
        ConfigRegistry.serverHost = serverHost;
        ConfigRegistry.ownerConfig = ownerConfig;
        ConfigRegistry.apiConfig = apiConfig;
    }

    public static HostOptions getHostConfig() {
        return hostConfig;
    }

    public static ApiEnvironment getApiEnv() {
        return apiEnv;
    }

    public static ThirdPartyIds getOwnerConfig() {
        return ownerConfig;
    }

    public static ServiceUrl getApiConfig() {
        return apiConfig;
    }
}
