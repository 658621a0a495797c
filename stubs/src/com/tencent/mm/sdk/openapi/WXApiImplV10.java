// Stand-in for the WeChat SDK's IWXAPI implementation: plays the WeChat app (installed unless the
// system property stubs.wechat.installed is "false"). sendReq answers as WeChat does, by starting
// the app's <package>.wxapi.WXEntryActivity (WXPayEntryActivity for a payment) with the answer in
// the intent: a share succeeds, a sign-in is cancelled by the "user", a payment is unpaid (user
// cancel) unless a test set WXAPIFactory.payPaidForTest. handleIntent reads that answer and calls
// the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

final class WXApiImplV10 implements IWXAPI {
    private static final String KEY_TYPE = "_wxapi_command_type";
    private static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String KEY_ERRSTR = "_wxapi_baseresp_errstr";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String KEY_AUTH_CODE = "_wxapi_sendauth_resp_token";
    private static final String KEY_AUTH_STATE = "_wxapi_sendauth_resp_state";

    private final Context context;
    private final String appId;

    WXApiImplV10(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        // Succeeds for any non-empty id without contacting WeChat and ignores the id given to the
        // factory, while the real SDK also registers the app with the installed WeChat.
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public boolean isWXAppInstalled() {
        return Boolean.parseBoolean(System.getProperty("stubs.wechat.installed", "true"));
    }

    @Override
    public int getWXAppSupportAPI() {
        // A fixed number whenever WeChat counts as installed, where the real SDK reads the API
        // level of the installed WeChat app.
        return isWXAppInstalled() ? 0x26060001 : 0;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled() || TextUtils.isEmpty(appId)) {
            return false;
        }
        Intent answer = new Intent();
        String entry = ".wxapi.WXEntryActivity";
        answer.putExtra(KEY_TYPE, req.getType());
        answer.putExtra(KEY_TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            answer.putExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            answer.putExtra(KEY_AUTH_STATE, ((SendAuth.Req) req).state);
        } else if (req instanceof PayReq) {
            entry = ".wxapi.WXPayEntryActivity";
            answer.putExtra(KEY_ERRCODE, WXAPIFactory.payPaidForTest ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
        } else {
            answer.putExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_OK);
        }
        answer.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry));
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(answer, 0) != null) {
            context.startActivity(answer);
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Any intent carrying the type extra is taken as an answer, while the real SDK also checks
        // that the intent came from WeChat.
        if (intent == null || handler == null || !intent.hasExtra(KEY_TYPE)) {
            return false;
        }
        final int type = intent.getIntExtra(KEY_TYPE, 0);
        BaseResp resp;
        if (type == 1) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(KEY_AUTH_CODE);
            auth.state = intent.getStringExtra(KEY_AUTH_STATE);
            resp = auth;
        } else {
            resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
        }
        resp.errCode = intent.getIntExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(KEY_ERRSTR);
        resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
