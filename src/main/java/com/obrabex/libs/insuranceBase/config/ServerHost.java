/*
 * Wraps one host name; prodServer is the preset, and only this package can build others.
 */
package com.obrabex.libs.insuranceBase.config;

/**
 * Insurance server host per environment.
 */
public class ServerHost {
    public static final ServerHost prodServer = new ServerHost("insurance.service.example");

    private final String host;

    ServerHost(String host) {
        this.host = host;
    }
}
