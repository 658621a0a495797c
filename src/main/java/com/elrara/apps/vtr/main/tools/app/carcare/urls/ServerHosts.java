/*
 * Picks the server host by EnvConfig.envIndex. Only 0 or 1 is in range; any other index makes
 * class initialization fail.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.urls;

import com.elrara.apps.vtr.config.EnvConfig;

public class ServerHosts {

    private static final String[] hosts = new String[]{
            "carcare.example",
            "test.carcare.example"
    };

    public static String baseUrl = "http://" + hosts[EnvConfig.envIndex];

}
