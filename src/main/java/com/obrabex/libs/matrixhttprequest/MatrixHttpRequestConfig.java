/*
 * Holds the static request settings shared by HttpRequest and HttpRequestBuilder: the host chosen
 * from a two-entry table, the URL prefix, the app id and the debug flag, all set together by
 * configure.
 */
package com.obrabex.libs.matrixhttprequest;

public class MatrixHttpRequestConfig {
    public enum Env{
        OFFICIAL, TEST
    }

    private static final String hosts[] = {
        "tool-common.apps.example",
        "test.tool-common.apps.example"
    };
    /**
     * Defaults to the test host until configure runs. Any env other than TEST, including null,
     * selects the official host.
     */
    static int envIndex = 1;
    static String hostUrl = "http://" + hosts[envIndex];
    static String urlPrefix;
    static String appId;
    static boolean debugMode;

    static void configure(Env env, String urlPrefix, String appId, boolean debugMode) {
        selectHost(env);
        MatrixHttpRequestConfig.urlPrefix = urlPrefix;
        MatrixHttpRequestConfig.appId = appId;
        MatrixHttpRequestConfig.debugMode = debugMode;
    }

    private static void selectHost(Env env){
        if(env == Env.TEST) {
            envIndex = 1;
        }else{
            envIndex = 0;
        }
        hostUrl = "http://" + hosts[envIndex];
    }
}
