/*
 * Exposes native methods to the CFB page and replies through a JavaScript callback. Each
 * @JavascriptInterface method is called off the UI thread, so it logs and then moves to the UI
 * thread with runOnUiThread before touching the activity or WebView. Replies are wrapped by
 * sendResult or sendErrorResult into a responseCode/responseMsg/data envelope, and callJs delivers
 * them to CFBH5ThirdpartyJS.callback with the page's callbackId. callUserLogin keeps its id in
 * pendingCallbackId, and the activity's login command later answers that id through sendSuccess or
 * sendFailure.
 */
package com.elrara.apps.vtr.cfb;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obrabex.libs.insuranceBase.util.LogHelper;
import com.obrabex.libs.matrixcommon.util.DeviceUtil;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixhttprequest.Callback;
import com.obrabex.libs.matrixlogin.LoginManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class CfbJsBridge {
    private CfbActivity activity;
    private WebView webView;
    /**
     * Only one login request is tracked: each callUserLogin overwrites it, and it stays set after
     * a reply.
     */
    private String pendingCallbackId;

    public CfbJsBridge(CfbActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void checkSecurity(final String callbackId) {
        LogHelper.log("JavascriptInterface", "checkSecurity | " + callbackId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                try {
                    // A rooted device gets an error envelope with isSafe false; otherwise a
                    // success envelope with isSafe true.
                    boolean isDeviceRooted = isDeviceRooted();
                    if(isDeviceRooted){
                        data.put("isSafe", false);
                        sendErrorResult("CFBH5Thirdparty|400101", data, callbackId);
                    } else{
                        data.put("isSafe", true);
                        sendResult(data, callbackId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void checkUserLoginValid(final String callbackId) {
        LogHelper.log("JavascriptInterface", "checkUserLoginValid | " + callbackId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                // isTimeout is simply the inverse of the login state; a logged-out user gets the
                // error code with isTimeout true.
                boolean isTimeout = !LoginManager.getInstance(activity).isLoggedIn();
                if(!isTimeout){
                    try {
                        data.put("isTimeout", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResult(data, callbackId);
                }
                else{
                    try {
                        data.put("isTimeout",true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendErrorResult("CFBH5Thirdparty|user.invalid", data, callbackId);
                }
            }
        });
    }

    @JavascriptInterface
    public void getUserInfo(final String callbackId) {
        LogHelper.log("JavascriptInterface", "getUserInfo | " + callbackId);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fetches the caifubao config with the user's auth value. The CfbUserInfo returned
                // by parseResponse is what onSuccess receives, and request errors answer the page
                // with the generic error code and empty data.
                HttpRequestBuilder.create(activity, "/v3/get_caifubao_config.json", new Callback() {

                    @Override
                    public Object parseResponse(JSONObject response) throws JSONException {
                        LogHelper.log("JavascriptInterface", "parse with:" + response.toString());
                        JSONObject obj = response.getJSONObject("data");
                        return new CfbUserInfo(
                                obj.getString("sysId"),
                                obj.getString("signData"),
                                obj.getString("encryptData"));
                    }


                    @Override
                    public void onSuccess(Object obj) {
                        sendUserInfo((CfbUserInfo) obj);
                    }

                    @Override
                    public void onError(int ret, String tips) {
                        LogHelper.log("JavascriptInterface", "fail with ret :" + ret + ",tips:" + tips);
                        sendErrorResult("CFBH5Thirdparty|400000",new JSONObject(),callbackId);
                    }

                    public void sendUserInfo(CfbUserInfo userInfo) {
                        JSONObject data = new JSONObject();
                        JSONObject user = new JSONObject();
                        try {
                            user.put("rsaValue", userInfo.getRsaValue());
                            user.put("encValue", userInfo.getEncValue());
                            user.put("sysId", userInfo.getSysId());
                            // The device id is added locally next to the three server-provided
                            // values.
                            user.put("deviceId", DeviceUtil.getDeviceId(activity));
                            data.put("userInfo", user);
                            sendResult(data, callbackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON failure here still answers the callback, so the page is not
                            // left waiting.
                            sendErrorResult("CFBH5Thirdparty|400000",new JSONObject(),callbackId);
                        }
                    }
                }).addParam("auth", LoginManager.getInstance(activity).getUser().getAuth()).get();
            }
        });
    }

    @JavascriptInterface
    public void callUserLogin(final String reserved,final String callbackId) {
        LogHelper.log("JavascriptInterface", "callUserLogin | " + callbackId + " | " + reserved);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A login is started only while the activity is alive, since the login flow
                // reports back to it.
                if (!activity.isClosed() && !activity.isFinishing()) {
                    // Stored before startLogin so that sendSuccess or sendFailure can find the id
                    // when the login finishes.
                    pendingCallbackId = callbackId;
                    activity.startLogin();
                }
            }
        });
    }

    @JavascriptInterface
    public void back(String reserved, final String callbackId) {
        LogHelper.log("JavascriptInterface", "back | " + callbackId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isClosed() && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Example: data {"isSafe":true} produces
     * {"responseCode":"CFBH5Thirdparty|000000","responseMsg":"成功","data":{"isSafe":true}}, sent to
     * the given callbackId.
     */
    private void sendResult(JSONObject data,String callbackId){
        JSONObject result = new JSONObject();
        try {
            result.put("responseCode", "CFBH5Thirdparty|000000");
            result.put("responseMsg", "成功");
            result.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs(webView, callbackId, result.toString());
    }

    /**
     * Same envelope as sendResult, but with the caller's error code and "失败" as the message.
     */
    private void sendErrorResult(String err,JSONObject data,String callbackId){
        JSONObject result = new JSONObject();
        try {
            result.put("responseCode", err);
            result.put("responseMsg", "失败");
            result.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs(webView, callbackId, result.toString());
    }

    void sendSuccess() {
        // An empty id means the page never asked for a login, so nothing is sent.
        if(! TextUtils.isEmpty(pendingCallbackId)){
            sendResult(new JSONObject(), pendingCallbackId);
        }
    }

    void sendFailure() {
        if(!TextUtils.isEmpty(pendingCallbackId)) {
            sendErrorResult("CFBH5Thirdparty|500003",new JSONObject(), pendingCallbackId);
        }
    }

    /*---------------------------------------------------*/
    private void callJs(WebView webView, String callbackId, String result) {
        LogHelper.log("JavascriptInterface", "callback with param:" + result);

        // quote turns the id into an escaped JS string literal, and the result JSON is inserted as
        // an object literal. Example: id cb1 gives
        // javascript:CFBH5ThirdpartyJS.callback("cb1",{...}).
        String call = "javascript:CFBH5ThirdpartyJS.callback(" + JSONObject.quote(callbackId) + "," + result + ")";
        webView.loadUrl(call);
    }

    /**
     * 检测设备是否 root
     */
    public static boolean isDeviceRooted() {
        // The checks run in order: build tags, then known su file paths, then "which su" commands.
        // The first hit returns true.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        // Any exception during the path scan ends that scan, and the command checks still run.
        try {
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        // The commands are tried in turn until one prints a line.
        if (runCommandHasOutput("/system/xbin/which su") || runCommandHasOutput("/system/bin/which su") || runCommandHasOutput("which su") || runCommandHasOutput("busybox which su")) {
            return true;
        }

        return false;
    }

    private static boolean runCommandHasOutput(String command) {
        boolean result = false;
        Process process = null;
        String s = null;
        try {
            // Any exception, such as a missing command, counts as no output. Only the first line
            // is read, and the process is destroyed in finally.
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            if ((s = in.readLine()) != null) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
