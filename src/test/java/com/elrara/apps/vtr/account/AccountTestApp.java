package com.elrara.apps.vtr.account;

import android.app.Application;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.config.ServerConfig;
import com.obrabex.libs.insuranceBase.config.ApiEnvironment;
import com.obrabex.libs.insuranceBase.config.ConfigRegistry;
import com.obrabex.libs.insuranceBase.config.HostOptions;
import com.obrabex.libs.insuranceBase.config.ServerHost;
import com.obrabex.libs.insuranceBase.config.ServiceUrl;
import com.obrabex.libs.insuranceBase.config.ThirdPartyIds;
import com.obrabex.libs.insuranceBase.config.WebEnvironment;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixhttprequest.MatrixHttpRequestConfig;

/**
 * The part of VTRApplication's start the account jobs rest on (request settings and the
 * libraries' config), while VTRApplication itself is out of the build.
 */
public class AccountTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HttpRequestBuilder.configure(MatrixHttpRequestConfig.Env.OFFICIAL, ServerConfig.baseUrl, "1001", false);
        ConfigRegistry.setConfigs(new HostOptions(false, false, ""), ApiEnvironment.production,
                WebEnvironment.production, ServerHost.prodServer,
                new ThirdPartyIds("", getString(R.string.tencent_id), getString(R.string.weixin_id)),
                new ServiceUrl("YOUR_APP_KEY"));
    }
}
