/*
 * Wraps an HttpRequest with app-wide settings from MatrixHttpRequestConfig. Relative URLs get the
 * configured prefix, and post and get add common parameters (device id, app id, device type 1,
 * channel and app version) before sending through the wrapped request. In debug mode it also
 * builds a readable, unencoded copy of the URL with every parameter and logs it just before
 * sending. configure must be called before builders are created, because the prefix, app id and
 * debug flag are read during construction.
 */
package com.obrabex.libs.matrixhttprequest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obrabex.libs.matrixcommon.util.ChannelUtil;
import com.obrabex.libs.matrixcommon.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestBuilder<T> extends HttpRequest<T> {

    private HttpRequest request;
    private Context context;
    private StringBuilder debugUrl;

    public static void configure(MatrixHttpRequestConfig.Env env, String urlPrefix, String appId, boolean debugMode){
        MatrixHttpRequestConfig.configure(env, urlPrefix, appId, debugMode);
    }

    public static String getHostUrl(){
        return MatrixHttpRequestConfig.hostUrl;
    }

    public static int getEnvIndex(){
        return MatrixHttpRequestConfig.envIndex;
    }

    public static <T> HttpRequestBuilder<T> create(Context context, String url){
        return new HttpRequestBuilder<T>(context, url, null);
    }

    public static <T> HttpRequestBuilder<T> create(Context context, String url, HttpRequest.Callback<T> callback){
        return new HttpRequestBuilder<T>(context, url, callback);
    }

    private HttpRequestBuilder(Context context, String url, HttpRequest.Callback<T> callback){
        super(url, callback); // callers hold the builder as an HttpRequest; requests go through the wrapped one
        this.context = context;
        // Any URL not starting with "http" counts as relative, and the prefix is joined as is. For
        // example, prefix P and url "/list" give P + "/list", with no slash added or removed.
        if(!url.startsWith("http")) {
            url = MatrixHttpRequestConfig.urlPrefix + url;
        }
        this.request = HttpRequest.create(url, callback);
        if(MatrixHttpRequestConfig.debugMode) {
            // debugUrl exists only if debug mode was on at construction. appendDebugParam and
            // logDebugUrl depend on the flag still being set.
            debugUrl = new StringBuilder();
            debugUrl.append(url);
            debugUrl.append("?");
        }
    }

    public HttpRequestBuilder<T> addParam(String key, String value){
        request.addParam(key, value);
        if(MatrixHttpRequestConfig.debugMode) {
            appendDebugParam(key, value);
        }
        return this;
    }

    public HttpRequestBuilder<T> addParams(Map<String, String> params) {
        request.addParams(params);
        for(Map.Entry<String, String> entry : params.entrySet()) {
            if(MatrixHttpRequestConfig.debugMode) {
                appendDebugParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public void post(){
        // Common parameters are added at send time, so they replace any caller value under the
        // same keys, and each post or get call adds them again.
        addCommonParams(context);
        logDebugUrl();
        request.post();
    }

    public void send(){
        post();
    }

    public void get(){
        addCommonParams(context);
        logDebugUrl();
        request.get();
    }

    private void addCommonParams(Context context){
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", DeviceUtil.getDeviceId(context));
        params.put("appId", MatrixHttpRequestConfig.appId);
        params.put("deviceType", "1");
        params.put("channel", ChannelUtil.getChannel(context));
        params.put("version", getVersionName(context));
        addParams(params);
    }

    public String getVersionName(Context context) {
        // Falls back to "0.0.0" when the package info cannot be read.
        String versionName = "0.0.0";
        try {
            versionName = getPackageInfo(context).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    private void appendDebugParam(String key, String value){
        debugUrl.append(key);
        debugUrl.append("=");
        debugUrl.append(value);
        debugUrl.append("&");
    }

    private void logDebugUrl(){
        if(MatrixHttpRequestConfig.debugMode){
            String result = debugUrl.toString();
            // Trims one trailing separator: the '&' after the last parameter, or the '?' when no
            // parameters were added. Values are logged unencoded, so this string can differ from
            // the URL actually requested.
            char lastChar = result.charAt(result.length() - 1);
            if(lastChar == '&' || lastChar == '?'){
                result = result.substring(0, result.length() - 1);
            }
            Log.d(HttpRequestBuilder.class.getSimpleName(), "url=" + result);
        }
    }

}
