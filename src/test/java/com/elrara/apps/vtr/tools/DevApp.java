package com.elrara.apps.vtr.tools;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.elrara.apps.vtr.config.ServerConfig;
import com.elrara.apps.vtr.location.LocationHelper;
import com.obrabex.libs.matrixbitmaploader.BitmapLoaderConfig;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixhttprequest.MatrixHttpRequestConfig;

/** TEMPORARY while VTRApplication/MainActivity are out of the build. */
public class DevApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BitmapLoaderConfig.init(this, false);
        SDKInitializer.initialize(this);
        LocationHelper.getInstance().start(this);
        com.elrara.apps.vtr.configcenter.ConfigManager.setup(ServerConfig.baseUrl + "/CCServer.php", 10000, this);
        HttpRequestBuilder.configure(MatrixHttpRequestConfig.Env.OFFICIAL, ServerConfig.baseUrl, "1001", false);
    }
}
