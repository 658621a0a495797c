/*
 * Bridges page JavaScript in a WebView to native login, pay, share, navigation and device info.
 * Each Application_* method is exposed to script, moves its work onto the UI thread with post, and
 * answers through callJsFunction with a JSON result built by resultSucc or resultFail. Get-login,
 * navigate and app-info answer at once. Login, pay and share may instead store the callback id in
 * a field; package-private methods called later answer it once and reset it. Subclasses supply the
 * go* hooks, setPresenter and setOnShowCloseCallback wire in collaborators, and the saved-state
 * pair carries pending ids across activity recreation.
 */
package com.obrabex.libs.insuranceWeb;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obrabex.libs.insuranceAccount.AccountApi;
import com.obrabex.libs.insuranceBase.dialog.LoadingDialog;
import com.obrabex.libs.insuranceBase.util.DeviceIdUtil;
import com.obrabex.libs.insuranceBase.util.DeviceModelUtil;
import com.obrabex.libs.insuranceBase.util.LogHelper;
import com.obrabex.libs.insuranceBase.util.MetaDataUtil;
import com.obrabex.libs.insuranceBase.util.RomUtil;
import com.obrabex.libs.insuranceShare.ShareEntity;
import com.obrabex.libs.insuranceShare.SharePlatform;
import com.obrabex.libs.insuranceShare.ShareHelper;
import com.obrabex.libs.insuranceUser.UserFacade;
import com.obrabex.libs.insuranceUser.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsInterface {
    /**
     * Written after a deferred callback is answered; checkCallbackId treats any id not greater
     * than zero as "none pending", so both this and the default 0 mean no callback.
     */
    private static final int INVALID_CALLBACK_ID = -1;

    /**
     * Codes sent in the "status" field of a result; 0 is success, and a non-zero code picks the
     * default message in getTips when no explicit message is given.
     */
    protected static final int STATUS_ERROR_UNKNOW = 12;
    protected static final int STATUS_PAY_CANCEL = 11;
    protected static final int STATUS_PAY_FAIL = 10;
    protected static final int STATUS_GET_EXTRA_DATA_FAIL = 9;
    protected static final int STATUS_REQUEST_FAIL = 8;
    protected static final int STATUS_QUICK_LOGIN_FAIL = 7;
    protected static final int STATUS_EXCHANGE_CANCEL = 6;
    protected static final int STATUS_EXCHANGE_FAIL = 5;
    protected static final int STATUS_SHARE_FAIl = 4;
    protected static final int STATUS_SHARE_CANCEL = 3;
    protected static final int STATUS_PARAM_ERROR = 2;
    protected static final int STATUS_NO_LOGIN = 1;
    private static final int STATUS_SUCC = 0;


    /**
     * Receives every result through callJsFunction, and its post queue moves each bridge call onto
     * the UI thread.
     */
    protected WebView _webView;
    /**
     * Host fragment that supplies the activity, the strings for default messages and the target
     * for share dialogs.
     */
    protected WebFragment _fragment;
    /**
     * Callback id of the pending Application_Pay request, answered later by paySucc, payCancel or
     * payFail.
     */
    private int _payCallbackId;
    /**
     * Callback id of the pending Application_Login request, answered by notifyLogin.
     */
    private int _loginCallbackId;

    private ShowCloseCallback _showCloseCallback;
    /**
     * Receives pay trade numbers and page share data; it must be set through setPresenter before
     * Application_Pay or Application_SetShareData runs.
     */
    private ShareCallbacks.ShareListener _webPresenter;
    /**
     * Callback id of the pending Application_Share request, answered by shareSucc, shareFail or
     * shareCancel.
     */
    private int _shareCallbackId;

    /**
     * Bundle keys under which the three pending ids are saved.
     */
    private static final String KEY_LOGIN_CALLBACK = "key_login_callback";
    private static final String KEY_PAY_CALLBACK = "key_pay_callback";
    private static final String KEY_SHARE_CALLBACK = "key_share_callback";

    public BaseJsInterface(WebFragment frag, WebView webView) {
        this._fragment = frag;
        _webView = webView;
    }

    /**
     * Saves the pending ids so a result that arrives after the activity is recreated can still
     * reach the page's callback.
     */
    public void onSavedInstanceState(Bundle out) {
        out.putInt(KEY_LOGIN_CALLBACK, _loginCallbackId);
        out.putInt(KEY_PAY_CALLBACK, _payCallbackId);
        out.putInt(KEY_SHARE_CALLBACK, _shareCallbackId);
    }

    /**
     * A null or empty bundle leaves the current ids untouched. A key missing from a non-empty
     * bundle reads as 0, which counts as no pending callback.
     */
    public void resetSavedStateInstance(Bundle savedInstanceState) {
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            return;
        }
        _loginCallbackId = savedInstanceState.getInt(KEY_LOGIN_CALLBACK);
        _payCallbackId = savedInstanceState.getInt(KEY_PAY_CALLBACK);
        _shareCallbackId = savedInstanceState.getInt(KEY_SHARE_CALLBACK);
    }

    /**
     * Answers at once: status 1 when logged out, otherwise the user object from getUserInfo. It
     * never starts a login.
     */
    @JavascriptInterface
    public void Application_GetLogin(final String data, final int callbackId) {
        // JavascriptInterface methods are called on a WebView background thread; posting runs the
        // body on the UI thread, where callJsFunction's loadUrl must run.
        _webView.post(new Runnable() {
            @Override
            public void run() {
                if (!AccountApi.isLoggedIn()) {
                    resultFail(callbackId, null, STATUS_NO_LOGIN);
                } else {
                    JSONObject json = getUserInfo();
                    resultSucc(callbackId, json);
                }
            }
        });
    }

    @JavascriptInterface
    public void Application_Report(String data, int callbackId) {
    }

    /**
     * Expects JSON with a "tradeNo" string. A malformed body or a missing key answers status 2
     * immediately and leaves any pending pay id as it was.
     */
    @JavascriptInterface
    public void Application_Pay(final String json, final int callbackId) {
        _webView.post(new Runnable() {
            public void run() {
                String tradeNo;
                try {
                    JSONObject obj = new JSONObject(json);
                    tradeNo = obj.getString("tradeNo");
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultFail(callbackId, null, STATUS_PARAM_ERROR);
                    return;
                }

                // Only one pay request can be pending; a new call replaces the stored id. The page
                // hears the outcome only when paySucc, payCancel or payFail is called later.
                _payCallbackId = callbackId;
                _webPresenter.onShareTip(tradeNo);
            }
        });
    }

    /**
     * Called when the login flow ends. It answers the pending login id once, using the login state
     * at that moment, then clears it; with no pending id it does nothing.
     */
    void notifyLogin() {
        if (checkCallbackId(_loginCallbackId)) {
            if (!AccountApi.isLoggedIn()) {
                resultFail(_loginCallbackId, null, STATUS_NO_LOGIN);
            } else {
                JSONObject data = getUserInfo();
                resultSucc(_loginCallbackId, data);
            }
            _loginCallbackId = INVALID_CALLBACK_ID;
        }
    }

    /**
     * Unlike Application_GetLogin, a logged-out user starts goLogin and the answer is deferred to
     * notifyLogin. A second call before that replaces the stored id.
     */
    @JavascriptInterface
    public void Application_Login(final String data, final int callbackId) {
        _webView.post(new Runnable() {
            @Override
            public void run() {
                if (!AccountApi.isLoggedIn()) {
                    _loginCallbackId = callbackId;
                    goLogin();
                } else {
                    JSONObject json = getUserInfo();
                    resultSucc(callbackId, json);
                }
            }
        });
    }

    /**
     * Expects "mobile" and "verify_code". An already logged-in user is answered with the current
     * user and the body is not parsed.
     */
    @JavascriptInterface
    public void Application_DoLogin(final String json, final int callbackId) {
        _webView.post(new Runnable() {
            @Override
            public void run() {
                if (AccountApi.isLoggedIn()) {
                    JSONObject data = getUserInfo();
                    resultSucc(callbackId, data);
                } else {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String phone = obj.getString("mobile");
                        String verifyCode = obj.getString("verify_code");

                        // The loading dialog is shown only after both fields are read, and both
                        // login callbacks dismiss it before answering.
                        LoadingDialog.show(_fragment.getActivity());

                        AccountApi.fastLogin(phone, verifyCode, new AccountApi.LoginCallback() {
                            @Override
                            public void onSuccess(String userId, String auth) {
                                LoadingDialog.dismiss();
                                JSONObject data = getUserInfo();
                                resultSucc(callbackId, data);
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                LoadingDialog.dismiss();
                                // Passes the server message through; when it is empty, resultFail
                                // falls back to the quick-login-fail tip for status 7.
                                resultFail(callbackId, errMsg, STATUS_QUICK_LOGIN_FAIL);
                            }
                        });
                    } catch (JSONException e) {
                        // A missing field fails here before the dialog is shown, so there is
                        // nothing to dismiss.
                        resultFail(callbackId, null, STATUS_PARAM_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Needs both a login and a cached profile: logged out answers status 1, no UserFacade profile
     * answers status 9, otherwise the extra fields are returned.
     */
    @JavascriptInterface
    public void Application_GetUserData(final String json, final int callbackId) {
        _webView.post(new Runnable() {
            @Override
            public void run() {
                if (!AccountApi.isLoggedIn()) {
                    resultFail(callbackId, null, STATUS_NO_LOGIN);
                } else {
                    if (UserFacade.getUserInfo() == null) {
                        resultFail(callbackId, null, STATUS_GET_EXTRA_DATA_FAIL);
                    } else {
                        JSONObject data = getExtraUserInfo();
                        resultSucc(callbackId, data);
                    }
                }
            }
        });
    }

    /**
     * Returns idCard, realName, phone and wechatAccount. JSONObject.put with a null value removes
     * the key, so the nickname branch writes "" to keep "wechatAccount" always present; a JSON
     * error yields an empty object.
     */
    private JSONObject getExtraUserInfo() {
        JSONObject obj = new JSONObject();
        UserInfo userInfo = UserFacade.getUserInfo();
        try {
            obj.put("idCard", userInfo.getIdCard());
            obj.put("realName", userInfo.getName());
            obj.put("phone", userInfo.getPhone());
            if (TextUtils.isEmpty(userInfo.getWechatNickName())) {
                obj.put("wechatAccount", "");
            } else {
                obj.put("wechatAccount", userInfo.getWechatNickName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            obj = new JSONObject();
        }
        return obj;
    }

    /**
     * Required keys are "title", "desc", "image" and "link"; "channel" is optional. The outcome is
     * delivered later through shareSucc, shareFail or shareCancel.
     */
    @JavascriptInterface
    public void Application_Share(final String json, final int callbackId) {
        _webView.post(new Runnable() {
            @Override
            public void run() {
//                {
//                    "title": "xxxxxxxxxx",
//                    "desc": "xxxxxxxxxx",
//                    "image": "https://xxxxx.png",
//                    "link": "https://xxxxx",
//                    "channel": "wx-chat/qzone/wx-timeline/qq/weibo"
//                }
                try {
                    // The id is stored before parsing, so a parse failure still answers status 2
                    // right away through the catch.
                    _shareCallbackId = callbackId;

                    JSONObject obj = new JSONObject(json);
                    String title = obj.getString("title");
                    String desc = obj.getString("desc");
                    String image = obj.getString("image");
                    String link = obj.getString("link");
                    // optString returns "" for a missing key, so transferPlatform never receives
                    // null from here.
                    String channel = obj.optString("channel");
                    ShareEntity shareEntity = new ShareEntity(title, desc, image, link);

                    // No recognised channel (null) goes to shareFragment; a known channel is
                    // dispatched straight to that platform.
                    SharePlatform targetPlatform = transferPlatform(channel);
                    if (targetPlatform == null) {
                        ShareHelper.shareFragment(_fragment, shareEntity, new WebFragment.WebShareActionCommand());
                    } else {
                        ShareHelper.dispatchFragment(_fragment, shareEntity, targetPlatform, new WebFragment.WebShareActionCommand());
                    }

                } catch (JSONException e) {
                    resultFail(callbackId, null, STATUS_PARAM_ERROR);
                }
            }
        });
    }

    /**
     * Maps a channel string to a platform, for example "qzone" to PLATFORM_QZONE. Any other value,
     * including "", yields null. A switch on a null String throws, so callers must pass a non-null
     * string.
     */
    private SharePlatform transferPlatform(String channel) {
        SharePlatform targetPlatform = null;
        switch (channel) {
            case "qq":
                targetPlatform = SharePlatform.PLATFORM_QQ;
                break;
            case "qzone":
                targetPlatform = SharePlatform.PLATFORM_QZONE;
                break;
            case "wx-chat":
                targetPlatform = SharePlatform.PLATFORM_WEIXIN;
                break;
            case "weibo":
                targetPlatform = SharePlatform.PLATFORM_WEIBO;
                break;
            case "wx-timeline":
                targetPlatform = SharePlatform.PLATFORM_LINE;
                break;
        }
        return targetPlatform;
    }

    /**
     * Reads "target"; each known value calls its go* hook and then answers success with no data.
     * An unknown or missing target answers status 2 without navigating.
     */
    @JavascriptInterface
    public void Application_Navigate(final String json, final int callbackId) {
        _webView.post(new Runnable() {
            @Override
            public void run() {
                String target;
                try {
                    JSONObject obj = new JSONObject(json);
                    target = obj.getString("target");
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultFail(callbackId, null, STATUS_PARAM_ERROR);
                    return;
                }
                if ("home".equals(target)) {
                    goHome();
                } else if ("policy_list".equals(target)) {
                    goPolicy();
                } else if ("red_packet".equals(target)) {
                    goRedPack();
                } else if ("customer_service".equals(target)) {
                    goFeedback();
                } else if ("order_list".equals(target)) {
                    goOrder();
                } else if ("vehicle_insurance".equals(target)) {
                    goCarInsurance();
                } else if ("wechat".equals(target)) {
                    goBindWeixin();
                } else if ("mine_credit".equals(target)) {
                    goMineCredit();
                } else if ("all_insurance".equals(target)) {
                    goAllInsurance();
                } else {
                    resultFail(callbackId, null, STATUS_PARAM_ERROR);
                    return;
                }
                resultSucc(callbackId, null);
            }
        });
    }

    /**
     * Navigation hooks for the targets of Application_Navigate.
     */
    protected abstract void goAllInsurance();

    protected abstract void goMineCredit();

    protected abstract void goBindWeixin();

    protected abstract void goCarInsurance();

    protected abstract void goOrder();

    protected abstract void goFeedback();

    protected abstract void goHome();

    protected abstract void goRedPack();

    protected abstract void goPolicy();

    /**
     * Called by Application_Login for a logged-out user; the stored login callback is answered
     * only when notifyLogin runs afterwards.
     */
    protected abstract void goLogin();

    /**
     * Finishes the host activity first, then still answers success.
     */
    @JavascriptInterface
    public void Application_CloseWindow(String json, final int callbackId) {
        _webView.post(new Runnable() {
            @Override
            public void run() {
                _fragment.getActivity().finish();
                resultSucc(callbackId, null);
            }
        });
    }

    /**
     * The close callback is optional, and the page gets success whether or not one is set.
     */
    @JavascriptInterface
    public void Application_ShowClose(String json, final int callbackId) {
        _webView.post(new Runnable() {
            @Override
            public void run() {
                if (_showCloseCallback != null) {
                    _showCloseCallback.onShowClose();
                }
                resultSucc(callbackId, null);
            }
        });
    }

    @JavascriptInterface
    public void Application_GetAppInfo(String json, final int callbackId) {
        _webView.post(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("deviceId", DeviceIdUtil.getUniqueId(_webView.getContext()));
                    // Device type is always sent as "1".
                    obj.put("deviceType", "1");
                    obj.put("version", MetaDataUtil.getVersionName(_webView.getContext()));
                    // The channel comes from the page URL's "channelId" query parameter, for
                    // example "...?channelId=abc" gives "abc". An empty value, or an exception
                    // while reading the URL, falls back to MetaDataUtil's channel.
                    String channelId = null;
                    try {
                        Uri uri = Uri.parse(_webView.getUrl());
                        channelId = uri.getQueryParameter("channelId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    obj.put("channel", TextUtils.isEmpty(channelId) ? MetaDataUtil.getChannel(_webView.getContext()) : channelId);
                    obj.put("system", DeviceModelUtil.getSystemVersion());
                    obj.put("model", DeviceModelUtil.getModel());
                    // The MIUI flag is sent as the string "1" or "0", not as a boolean.
                    obj.put("isMiui", RomUtil.getInstance().isMiui(_webView.getContext()) ? "1" : "0");
                } catch (JSONException e) {
                    // Passes an explicit message, so getTips is skipped for status 12.
                    resultFail(callbackId, "出错了", STATUS_ERROR_UNKNOW);
                    return;
                }
                resultSucc(callbackId, obj);
            }
        });
    }

    /**
     * Unlike Application_Share, it only hands the entity and platform (null for an unknown or
     * absent channel) to the presenter and answers success at once; nothing is stored for later.
     */
    @JavascriptInterface
    public void Application_SetShareData(final String json, final int callbackId) {
        _webView.post(new Runnable() {
            @Override
            public void run() {
//                {
//                    "title": "xxxxxxxxxx",
//                    "desc": "xxxxxxxxxx",
//                    "image": "https://xxxxx.png",
//                    "link":"https://xxxxx",
//                    "channel":"wx-chat/wx-timeline/qzone/qq/weibo "
//                }
                try {
                    JSONObject obj = new JSONObject(json);
                    String title = obj.getString("title");
                    String desc = obj.getString("desc");
                    String image = obj.getString("image");
                    String link = obj.getString("link");
                    String channel = obj.optString("channel");
                    ShareEntity entity = new ShareEntity(title, desc, image, link);
                    SharePlatform platform = transferPlatform(channel);
                    _webPresenter.onShare(entity, platform);
                    resultSucc(callbackId, null);
                } catch (JSONException e) {
                    resultFail(callbackId, null, STATUS_PARAM_ERROR);
                }
            }
        });
    }

    /**
     * Optional; Application_ShowClose works without it.
     */
    public void setOnShowCloseCallback(ShowCloseCallback showCloseCallback) {
        _showCloseCallback = showCloseCallback;
    }

    /**
     * Package-private wiring; must run before Application_Pay or Application_SetShareData is
     * called.
     */
    void setPresenter(ShareCallbacks.ShareListener shareTipper) {
        this._webPresenter = shareTipper;
    }

    public interface ShowCloseCallback {
        void onShowClose();
    }

    /**
     * callback 限制只能调用一次
     */
    private boolean checkCallbackId(int callbackId) {
        // Only positive ids count as pending. Both 0 (the field default and a missing saved key)
        // and INVALID_CALLBACK_ID mean none.
        if (callbackId > 0) {
            return true;
        }
        return false;
    }

    ////////////支付////////////////////////////
    ///////////////////////////////////////////
    void paySucc() {
        // Answer, then reset: a later outcome for the same payment finds no valid id and is
        // dropped.
        if (checkCallbackId(_payCallbackId)) {
            resultSucc(_payCallbackId, null);
            _payCallbackId = INVALID_CALLBACK_ID;
        }
    }

    void payCancel() {
        if (checkCallbackId(_payCallbackId)) {
            // getTips has no case for status 11, so the page gets the generic tips_web_error
            // message.
            resultFail(_payCallbackId, null, STATUS_PAY_CANCEL);
            _payCallbackId = INVALID_CALLBACK_ID;
        }
    }

    void payFail() {
        if (checkCallbackId(_payCallbackId)) {
            // Status 10 also has no case in getTips and falls back to the generic message.
            resultFail(_payCallbackId, null, STATUS_PAY_FAIL);
            _payCallbackId = INVALID_CALLBACK_ID;
        }
    }

    ////////////分享////////////////////////////
    ///////////////////////////////////////////
    void shareSucc() {
        if (checkCallbackId(_shareCallbackId)) {
            // The share outcomes follow the same pattern as pay: answer once, then invalidate the
            // id.
            resultSucc(_shareCallbackId, null);
            _shareCallbackId = INVALID_CALLBACK_ID;
        }
    }

    void shareFail() {
        if (checkCallbackId(_shareCallbackId)) {
            // Status 4, with its own tips_web_share_fail message.
            resultFail(_shareCallbackId, null, STATUS_SHARE_FAIl);
            _shareCallbackId = INVALID_CALLBACK_ID;
        }
    }

    void shareCancel() {
        if (checkCallbackId(_shareCallbackId)) {
            // Status 3, with its own tips_web_share_cancel message.
            resultFail(_shareCallbackId, null, STATUS_SHARE_CANCEL);
            _shareCallbackId = INVALID_CALLBACK_ID;
        }
    }


    /**
     * 将用户信息以js数据格式返回到web页面
     */
    private JSONObject getUserInfo() {
        // Builds {"user":{"uid":...,"auth":...}} when logged in. It returns {} when logged out or
        // when building the JSON fails.
        JSONObject obj = new JSONObject();
        if (AccountApi.isLoggedIn()) {
            try {
                JSONObject userTmp = new JSONObject();
                userTmp.put("uid", AccountApi.getUserId());
                userTmp.put("auth", AccountApi.getAuth());
                obj.put("user", userTmp);
            } catch (JSONException e) {
                e.printStackTrace();
                obj = new JSONObject();
            }
        }
        return obj;
    }

    /**
     * Sends {"status":0,"data":{...}}, and "data" is left out when null; Navigate, for example,
     * sends just {"status":0}.
     */
    protected void resultSucc(int callbackId, JSONObject data) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", STATUS_SUCC);
            if (data != null) {
                obj.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJsFunction(_webView, callbackId, obj.toString());
    }

    /**
     * Sends {"status":s,"msg":m}, and an empty msg is replaced by getTips(status); resultFail(id,
     * null, 2) sends the tips_web_params_error string.
     */
    protected void resultFail(int callbackId, String msg, int status) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", status);
            if (TextUtils.isEmpty(msg)) {
                obj.put("msg", getTips(status));
            } else {
                obj.put("msg", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJsFunction(_webView, callbackId, obj.toString());
    }

    /**
     * Codes without a case (5, 6, 10, 11, 12) all get tips_web_error.
     */
    private String getTips(int status) {
        String tips;
        switch (status) {
            case STATUS_NO_LOGIN:
                tips = _fragment.getString(R.string.tips_web_no_login);
                break;
            case STATUS_PARAM_ERROR:
                tips = _fragment.getString(R.string.tips_web_params_error);
                break;
            case STATUS_SHARE_CANCEL:
                tips = _fragment.getString(R.string.tips_web_share_cancel);
                break;
            case STATUS_SHARE_FAIl:
                tips = _fragment.getString(R.string.tips_web_share_fail);
                break;
            case STATUS_QUICK_LOGIN_FAIL:
                tips = _fragment.getString(R.string.tips_web_quick_login_fail);
                break;
            case STATUS_REQUEST_FAIL:
                tips = _fragment.getString(R.string.tips_web_request_fail);
                break;
            case STATUS_GET_EXTRA_DATA_FAIL:
                tips = _fragment.getString(R.string.tips_web_get_extra_data_fail);
                break;
            default:
                tips = _fragment.getString(R.string.tips_web_error);
                break;
        }
        return tips;
    }

    /**
     * Runs BridgeCore_Native.invokeCallback(id, json) in the page. The param is inserted as a raw
     * JSON literal, so script receives an object, for example invokeCallback(3,{"status":0}).
     */
    private void callJsFunction(WebView webView, int callbackId, String param) {
        // the param may carry the user's auth token, so it is not logged
        LogHelper.log("JavascriptInterface", "callback with id:" + callbackId);
        webView.loadUrl("javascript:BridgeCore_Native.invokeCallback(" + callbackId + "," + param + ")");
    }
}
