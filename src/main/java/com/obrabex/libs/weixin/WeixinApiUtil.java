/*
 * Static helpers around the WeChat SDK: two checks that build and register an API object on the
 * application context, and two entry points that start a share through a ShareActivityCmd, either
 * normal or lite.
 */
package com.obrabex.libs.weixin;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obrabex.libs.weixin.entity.AbsWeixinShareEntity;

public class WeixinApiUtil {
    
    public static boolean isAppInstalled(Context context, String appId) {
        // Each call creates and registers a new API object; nothing is cached between calls.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api.isWXAppInstalled();
    }
    
    public static boolean supportsTimeline(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        // Minimum supported API level of the installed WeChat app
        return api.getWXAppSupportAPI() >= 0x21020001;
    }
    
    public static <T extends Activity> void share(
            T activity,
            String appId,
            AbsWeixinShareEntity shareEntity,
            WeixinShareCmd.ShareActivityCmd<T> cmd) {
        // Always a normal share, because the lite flag is false here.
        cmd.share(activity, appId, shareEntity, false);
    }
    
    /**
     * Shares in lite mode only when the installed WeChat supports timeline sharing. Otherwise
     * nothing happens and cmd gets no callback.
     */
    public static <T extends Activity> void shareIfSupported(
            T activity,
            String appId,
            AbsWeixinShareEntity shareEntity,
            WeixinShareCmd.ShareActivityCmd<T> cmd) {
        // Makes the same version check as supportsTimeline, so it builds and registers a new API
        // object first.
        if (supportsTimeline(activity, appId)) {
            cmd.share(activity, appId, shareEntity, true);
        }
    }
}
