package com.elrara.apps.vtr.vtr;

import android.app.Application;

import com.elrara.apps.vtr.config.ServerConfig;
import com.elrara.apps.vtr.location.LocationHelper;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixhttprequest.MatrixHttpRequestConfig;

// TODO remove: stands in for VTRApplication while it is not in the build.
public class VtrScratchApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HttpRequestBuilder.configure(MatrixHttpRequestConfig.Env.OFFICIAL, ServerConfig.baseUrl, "1001", false);
        LocationHelper.getInstance().start(this);
    }
}
