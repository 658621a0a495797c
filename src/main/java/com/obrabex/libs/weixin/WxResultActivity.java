/*
 * Base for the activity that receives WeChat's login and share callbacks; a subclass only supplies
 * the app id. onCreate passes the intent to the SDK with this activity as handler. onResp turns
 * each response into an outcome intent for LibLoginEntranceActivity or LibShareEntranceActivity,
 * then finishes. The public static launch methods wrap the entrance activities' starters so that
 * other code can report the same outcomes.
 */
package com.obrabex.libs.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WxResultActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appid = getAppId();
        // An empty app id, or an intent the SDK cannot handle, is reported as a share failure even
        // when a login is pending.
        if (TextUtils.isEmpty(appid)) {
            returnShareError();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, appid, false);

        if (!api.handleIntent(getIntent(), this)) {
            returnShareError();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 1: auth (login) response, type 2: message (share) response
        if (resp.getType() == 1) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The auth response's code is passed on as the login token, so an empty code
                // becomes error 102 in the login entrance.
                returnLoginToken(((SendAuth.Resp) resp).code);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                returnLoginCancel();
            } else {
                returnLoginError();
            }
        } else if (resp.getType() == 2) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    returnShareSuccess();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    returnShareCancel();
                    break;
                default:
                    returnShareError();
                    break;
            }
        } else {
            // Other response types close the activity without reporting an outcome.
            finish();
        }
    }

    /**
     * Each return method first starts an entrance activity, which resumes the waiting instance
     * through onNewIntent, and then closes this one.
     */
    private void returnShareSuccess() {
        launchShareSuccess(this);
        finish();
    }

    private void returnShareCancel() {
        launchShareCancel(this);
        finish();
    }

    private void returnShareError() {
        launchShareError(this);
        finish();
    }

    private void returnLoginToken(String token) {
        launchLoginWithToken(this, token);
        finish();
    }

    private void returnLoginCancel() {
        launchLoginCancel(this);
        finish();
    }

    private void returnLoginError() {
        launchLoginError(this);
        finish();
    }

    protected abstract String getAppId();

    public static void launchShareCancel(Activity activity) {
        LibShareEntranceActivity.startCancel(activity);
    }

    public static void launchShareError(Activity activity) {
        LibShareEntranceActivity.startFailure(activity);
    }

    public static void launchShareSuccess(Activity activity) {
        LibShareEntranceActivity.startSuccess(activity);
    }

    public static void launchLoginWithToken(Activity activity, String token) {
        LibLoginEntranceActivity.startWithToken(activity, token);
    }

    public static void launchLoginError(Activity activity) {
        LibLoginEntranceActivity.startError(activity);
    }

    public static void launchLoginCancel(Activity activity) {
        LibLoginEntranceActivity.startCancel(activity);
    }
}
