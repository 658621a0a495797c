/*
 * Base for the activity that receives WeChat's payment callback. A subclass supplies the app id
 * and the event handler methods, and onCreate hands the incoming intent to the SDK. An empty app
 * id instead reports a failure to LibPayEntranceActivity and finishes.
 */
package com.obrabex.libs.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WxPayResultActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String appid = getAppId();
        
        if (TextUtils.isEmpty(appid)) {
            startPayEntrance(this);
            finish();
            return;
        }
        
        IWXAPI api = WXAPIFactory.createWXAPI(this, appid, false);

        // If the SDK cannot handle the intent, the activity closes without reporting any outcome.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }
    
    protected abstract String getAppId();
    
    public static void startPayEntrance(Activity activity) {
        LibPayEntranceActivity.startFailure(activity);
    }
}
