package com.elrara.apps.vtr.pay;

import android.app.Application;

import com.elrara.apps.vtr.config.ServerConfig;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixhttprequest.MatrixHttpRequestConfig;

/** The part of VTRApplication's start the pay jobs rest on: the app's request settings. */
public class PayTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HttpRequestBuilder.configure(MatrixHttpRequestConfig.Env.OFFICIAL, ServerConfig.baseUrl, "1001", false);
    }
}
