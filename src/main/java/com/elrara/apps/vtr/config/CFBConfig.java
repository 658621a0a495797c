/*
 * Sets cfbUrl once, when the class loads, from EnvConfig.env: TEST_EVN picks the test address and
 * OFFICAIL_EVN the official one, which the current final value selects.
 */
package com.elrara.apps.vtr.config;

public class CFBConfig {
    public enum EVN {
        TEST_EVN,
        OFFICAIL_EVN
    }

    public static String cfbUrl;

    static {
        if (EnvConfig.env == EVN.TEST_EVN) {
            cfbUrl = "https://ncfb-stg3.pingan.com.cn:56803/wap3.0/?WT.mc_id=cfb-gmq-966neh-a01#/thirdparty/thirdparty-valid.html?entry=true&moduleType=index";
        } else if (EnvConfig.env == EVN.OFFICAIL_EVN) {
            cfbUrl = "https://cfb.pingan.com/wap3.0/?WT.mc_id=cfb-gmq-966neh-a01#/thirdparty/thirdparty-valid.html?entry=true&moduleType=index";
        }
    }
}
