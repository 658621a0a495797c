package com.obrabex.libs.insuranceBase.config;

/**
 * Options of the host app; the libraries read only the debug flag.
 */
public class HostOptions {
    private final boolean debug;
    private final boolean flag;
    private final String value;

    public HostOptions(boolean debug, boolean flag, String value) {
        this.debug = debug;
        this.flag = flag;
        this.value = value;
    }

    public boolean isDebug() {
        return debug;
    }
}
