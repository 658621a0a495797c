/*
 * Builds the HTTP base URL once, at class load, from the host that EnvConfig.envIndex selects.
 */
package com.elrara.apps.vtr.config;

public class ServerConfig {
    private static final String[] hosts = {
            // 生产环境
            "service.example",

            // 测试环境
            "test.service.example",

    };

    public static String baseUrl = "http://" + hosts[EnvConfig.envIndex];
}
