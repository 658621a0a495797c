package com.obrabex.libs.carins.service.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the module's optional services, keyed by their interface. A service the host has not
 * registered reads as null, and the screens then keep their defaults.
 */
public class ServiceLocator {
    private static Map<Class<?>, Object> services;

    public static synchronized void init() {
        if (services == null) {
            services = new HashMap<Class<?>, Object>();
        }
    }

    public static synchronized <T> void register(Class<T> type, T service) {
        init();
        services.put(type, service);
    }

    public static synchronized <T> T get(Class<T> type) {
        init();
        return type.cast(services.get(type));
    }
}
