/*
 * Sets up the application process. It keeps the application context in a static field and runs one
 * setup call in every process. The rest of the SDK and module setup runs only when the current
 * process is the one named by R.string.application_process. That setup picks the HTTP environment
 * from EnvConfig, registers login, ad and storage hooks, and configures the user, region and
 * remote-config modules with the shared server base URL.
 */
package com.elrara.apps.vtr;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.elrara.apps.vtr.configcenter.ConfigManager;
import com.elrara.apps.vtr.config.EnvConfig;
import com.elrara.apps.vtr.config.ServerConfig;
import com.elrara.apps.vtr.containers.SolidifyList;
import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.main.MainActivity;
import com.elrara.apps.vtr.region.RegionManager;
import com.elrara.apps.vtr.violationcheck.compatible.CompatibleCarInfoEntity;
import com.elrara.apps.vtr.violationcheck.compatible.CompatibleViolationRecordEntity;
import com.elrara.dsp.dtdsp.DspAdConfigCenter;
import com.obrabex.libs.insuranceBase.config.ApiEnvironment;
import com.obrabex.libs.insuranceBase.config.ConfigRegistry;
import com.obrabex.libs.insuranceBase.config.HostOptions;
import com.obrabex.libs.insuranceBase.config.ServerHost;
import com.obrabex.libs.insuranceBase.config.ServiceUrl;
import com.obrabex.libs.insuranceBase.config.ThirdPartyIds;
import com.obrabex.libs.insuranceBase.config.WebEnvironment;
import com.obrabex.libs.insuranceUser.UserFacade;
import com.obrabex.libs.matrixbitmaploader.BitmapLoaderConfig;
import com.obrabex.libs.matrixcommon.util.DeviceUtil;
import com.obrabex.libs.matrixhttprequest.MatrixHttpRequestConfig;
import com.obrabex.libs.matrixlib.MatrixLibHelper;
import com.obrabex.libs.matrixlogin.LoginManager;
import com.obrabex.libs.matrixpulluserback.NotificationInfo;

import java.util.LinkedList;
import java.util.List;

public class VTRApplication extends Application {
    /**
     * Assigned in onCreate, so it is null until the application object has been created.
     */
    public static Context appContext;
    private static final String TAG = VTRApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this.getApplicationContext();
        // Runs before the process check, so it executes in every process of the app, including
        // secondary ones.
        SdkSetup.getInstance().init(getApplicationContext(), null);
        initIfMainProcess();
    }

    // 只在应用主进程中初始化各模块
    private void initIfMainProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager
                .getRunningAppProcesses();
        // Looks for the running process whose pid matches this one and whose name equals the
        // configured main process name. If none matches, initSdks does not run in this process.
        for (int i = 0; i < runningProcesses.size(); ++i) {
            ActivityManager.RunningAppProcessInfo info = runningProcesses
                    .get(i);
            if (info.pid == android.os.Process.myPid() && info.processName
                    .equals(getApplicationContext().getString(R.string.application_process))) {
                initSdks();
                // Stops at the first match, so initSdks runs at most once per onCreate.
                break;
            }
        }
    }

    private void initSdks() {
        Log.i(TAG, "init: " + DeviceUtil.getDeviceInfo(this));

        BitmapLoaderConfig.init(this, false);
        SDKInitializer.initialize(this); // 百度地图

        LocationHelper.getInstance().start(getApplicationContext());

        // Defaults to the official environment, and only envIndex 1 selects test.
        MatrixHttpRequestConfig.Env env = MatrixHttpRequestConfig.Env.OFFICIAL;
        if (EnvConfig.envIndex == 1) {
            env = MatrixHttpRequestConfig.Env.TEST;
        }
        // The notification text and icon are passed to the library helper along with MainActivity
        // and the chosen environment.
        NotificationInfo notificationInfo = new NotificationInfo(
                "周边违章高发点又更新了！", "打开app查看违章记录和违章地点，违章早知晓。", R.drawable.ic_launcher);

        MatrixLibHelper.initSdks(this, notificationInfo, MainActivity.class,
                env, ServerConfig.baseUrl, "1001",
                R.drawable.ic_launcher, EnvConfig.needWeixinForLogin);

        // Both callbacks are empty, so login results trigger no action here.
        LoginManager.getInstance(this).setLoginListener(new LoginManager.LoginListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        
        setupAds();

        registerContainerEntities();

        // Sets host options, environments, server host, third-party ids and a service key in one
        // call. Two of the ids are read from string resources.
        ConfigRegistry.setConfigs(
                new HostOptions(false, false, ""),
                ApiEnvironment.production,
                WebEnvironment.production,
                ServerHost.prodServer,
                new ThirdPartyIds(
                        "", getString(R.string.tencent_id), getString(R.string.weixin_id)),
                new ServiceUrl("YOUR_APP_KEY"));
        UserFacade.init(getApplicationContext());
        // Loads region data, passing null for both arguments.
        RegionManager.getInstance(getApplicationContext()).load(null, null);

        // Remote config is requested from CCServer.php under the same base URL that the library
        // helper received.
        ConfigManager.setup(ServerConfig.baseUrl + "/CCServer.php", 10000, this);
    }

    /**
     * Lets SolidifyList read lists saved under the listed class names by mapping each name to a
     * compatibility class. Two of the names map to the same record class.
     */
    private void registerContainerEntities() {
        SolidifyList.registerClassAlias("com.elrara.apps.vtr.violationcheck.addcar.h",
                CompatibleCarInfoEntity.class);
        SolidifyList.registerClassAlias("com.elrara.apps.vtr.violationcheck.t",
                CompatibleViolationRecordEntity.class);
        SolidifyList.registerClassAlias("com.elrara.apps.vtr.violationcheck.s",
                CompatibleViolationRecordEntity.class);
        // Each loaded CompatibleViolationRecordEntity list is converted one element at a time into
        // a new list of converted records, in the same order.
        SolidifyList.registerConverter(CompatibleViolationRecordEntity.class.getName(),
                new SolidifyList.Converter<CompatibleViolationRecordEntity>() {
                    @Override
                    public LinkedList convert(LinkedList<CompatibleViolationRecordEntity> in) {
                        LinkedList result = new LinkedList<>();
                        for (CompatibleViolationRecordEntity one : in) {
                            result.add(CompatibleViolationRecordEntity.convertToViolationRecordEntity(one));
                        }
                        return result;
                    }
                });
    }

    private void setupAds() {
        // Sets the ad app ids and two placement ids in DspAdConfigCenter before the storage and
        // user modules are configured.
        DspAdConfigCenter.setupDt("YOUR_DT_APP_ID", "YOUR_DT_APP_KEY");
        DspAdConfigCenter.setupGdt("YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID_1", "YOUR_GDT_POS_ID_2");
    }
}
