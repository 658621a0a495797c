package com.elrara.apps.vtr.services;

import android.app.Application;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.config.EnvConfig;
import com.elrara.apps.vtr.config.ServerConfig;
import com.elrara.apps.vtr.configcenter.ConfigManager;
import com.obrabex.libs.insuranceBase.config.ApiEnvironment;
import com.obrabex.libs.insuranceBase.config.ConfigRegistry;
import com.obrabex.libs.insuranceBase.config.HostOptions;
import com.obrabex.libs.insuranceBase.config.ServerHost;
import com.obrabex.libs.insuranceBase.config.ServiceUrl;
import com.obrabex.libs.insuranceBase.config.ThirdPartyIds;
import com.obrabex.libs.insuranceBase.config.WebEnvironment;
import com.obrabex.libs.matrixbitmaploader.BitmapLoaderConfig;
import com.obrabex.libs.matrixcommon.util.ChannelUtil;
import com.obrabex.libs.matrixhttprequest.MatrixHttpRequestConfig;
import com.obrabex.libs.matrixlib.MatrixLibHelper;
import com.obrabex.libs.matrixlib.MatrixLibMainActivity;
import com.obrabex.libs.matrixpulluserback.NotificationInfo;
import com.obrabex.libs.matrixspalshscreen.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The services part of VTRApplication's start (its initSdks calls, same arguments, and the config
 * center the screens' ads read), with Main and
 * Splash in the places of main.MainActivity and WelcomeActivity, while those and VTRApplication are
 * out of the build (they wait on other areas).
 */
public class ServicesTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BitmapLoaderConfig.init(this, false);
        NotificationInfo notificationInfo = new NotificationInfo(
                "周边违章高发点又更新了！", "打开app查看违章记录和违章地点，违章早知晓。", R.drawable.ic_launcher);
        MatrixLibHelper.initSdks(this, notificationInfo, Main.class,
                MatrixHttpRequestConfig.Env.OFFICIAL, ServerConfig.baseUrl, "1001",
                R.drawable.ic_launcher, EnvConfig.needWeixinForLogin);
        ConfigRegistry.setConfigs(
                new HostOptions(false, false, ""),
                ApiEnvironment.production,
                WebEnvironment.production,
                ServerHost.prodServer,
                new ThirdPartyIds("", getString(R.string.tencent_id), getString(R.string.weixin_id)),
                new ServiceUrl("YOUR_APP_KEY"));
        ConfigManager.setup(ServerConfig.baseUrl + "/CCServer.php", 10000, this);
    }

    /** main.MainActivity's part of MatrixLibMainActivity; the links it gets (DeepLinkRouter's input). */
    public static class Main extends MatrixLibMainActivity {
        static final List<String> links = new ArrayList<>();

        @Override
        protected void onPushMessage(String link) {
            links.add(link);
        }

        @Override
        protected int getRatingThreshold() {
            return 5;
        }

        @Override
        protected String getChannel() {
            return ChannelUtil.getChannel(this);
        }
    }

    /** WelcomeActivity's part of SplashScreenActivity. */
    public static class Splash extends SplashScreenActivity {
        @Override
        protected void setupLogo(ImageView logoView) {
            logoView.setImageResource(R.drawable.icon_welcome_logo);
        }

        @Override
        protected void setupDefaultLayout(RelativeLayout defaultLayout) {
        }

        @Override
        protected void setupAppName(TextView appNameView) {
            appNameView.setText(R.string.app_name);
        }

        @Override
        protected void setupFirstLogo(ImageView firstLogoView) {
        }

        @Override
        protected void setupSlogan(TextView sloganView) {
            sloganView.setText(R.string.slogan);
        }

        @Override
        protected Class<?> getNextActivityClass() {
            return Main.class;
        }
    }
}
