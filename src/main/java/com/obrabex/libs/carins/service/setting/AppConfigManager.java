package com.obrabex.libs.carins.service.setting;

import com.obrabex.libs.carins.service.config.ServiceLocator;

/**
 * Sets up the module's configuration: the registry that the host fills with the module's optional
 * services (feature toggles, tips image).
 */
public class AppConfigManager {

    public static void init() {
        ServiceLocator.init();
    }
}
