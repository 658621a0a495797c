package com.elrara.apps.vtr.config;

public class EnvConfig {
    /**
     * Index into ServerConfig's hosts array: 0 is production, 1 is test. It is separate from env.
     */
    public static int envIndex = 0;
    public static final CFBConfig.EVN env = CFBConfig.EVN.OFFICAIL_EVN;

    public static boolean enabled = false;

    /** Whether login offers WeChat; VTRApplication passes it to MatrixLibHelper.initSdks. */
    public static boolean needWeixinForLogin = false;
}
