/*
 * Keeps the app's remote configuration in a lazily created singleton. setup must run first, or the
 * constructor throws. On creation the manager loads the last saved JSON from SharedPreferences, or
 * built-in defaults, into config. It then posts an empty form to the server; a 200 body is passed
 * through a Handler to the thread that created the instance, where it is parsed, saved, applied
 * and announced to Observers. Config values form immutable trees, and each missing or wrongly
 * typed field falls back to its default.
 */
package com.elrara.apps.vtr.configcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/* CC = ConfigCenter */
public class ConfigManager extends Observable{
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private static String serverUrl;
    private static int timeoutMs;

    public static void setup(String serverUrl,int timeoutMs,Context context){
        ConfigManager.serverUrl = serverUrl;
        ConfigManager.timeoutMs = timeoutMs;
        // Only the application context is kept, so the static field does not hold an activity.
        appContext = context.getApplicationContext();
    }

    private static volatile ConfigManager instance = null;
    /**
     * Double-checked locking; the volatile field makes other threads see a fully built instance.
     */
    public static ConfigManager getInstance(){
        if(instance == null){
            synchronized (ConfigManager.class){
                if(instance == null){
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaced as a whole on each apply, so readers such as AdRender see either the old tree or
     * the new one, never a mix.
     */
    public ConfigData config;

    private String hash;
    private boolean fetching;
    private ConfigStorage storage;

    private ConfigManager(){
        if(appContext == null || serverUrl == null){
            throw new RuntimeException("CC_Manager being used without calling setup first");
        }

        fetching = false;
        storage = new ConfigStorage();

        loadLocalConfig();
        // The fetch is asynchronous; until it answers, the local or default values stay in effect.
        fetchRemoteConfig();
    }

    /*---------------------------------------------------*/
    public final class ConfigData{
        public final SysConfig sys;
        public final ProductConfig product;

        ConfigData(){
            sys = new SysConfig();
            product = new ProductConfig();
        }

        ConfigData(JSONObject data) throws JSONException {
            // The instanceof check makes a wrongly typed section fall back to defaults instead of
            // throwing. Example: {"sys":"x"} gives a default SysConfig.
            if(data.has("sys") && data.get("sys") instanceof JSONObject){
                sys = new SysConfig(data.getJSONObject("sys"));
            }
            else{
                sys = new SysConfig();
            }

            if(data.has("product") && data.get("product") instanceof JSONObject){
                product = new ProductConfig(data.getJSONObject("product"));
            }
            else{
                product = new ProductConfig();
            }
        }
    }
    /*---------------------------------------------------*/
    public final class SysConfig{

        SysConfig(){

        }

        /**
         * SysConfig has no fields, so any sys data is accepted and ignored.
         */
        SysConfig(JSONObject data){

        }
    }
    /*---------------------------------------------------*/
    public final class ProductConfig{
        public final LoginRemindConfig loginRemind;
        public final AdSwitchConfig adSwitch;

        ProductConfig(){
            loginRemind = new LoginRemindConfig();
            adSwitch = new AdSwitchConfig();
        }

        ProductConfig(JSONObject data) throws JSONException {
            if(data.has("loginRemind") && data.get("loginRemind") instanceof JSONObject){
                loginRemind = new LoginRemindConfig(data.getJSONObject("loginRemind"));
            }
            else{
                loginRemind = new LoginRemindConfig();
            }

            if(data.has("adSwitch") && data.get("adSwitch") instanceof JSONObject){
                adSwitch = new AdSwitchConfig(data.getJSONObject("adSwitch"));
            }
            else{
                adSwitch = new AdSwitchConfig();
            }
        }
    }
    /*---------------------------------------------------*/
    public final class LoginRemindConfig{
        public final boolean isOpen;
        public final String desc;

        LoginRemindConfig(){
            isOpen = true;
            desc ="立即登录享受违章提醒服务";
        }

        LoginRemindConfig(JSONObject data) throws JSONException {
            // Example: {"isOpen":"false"} is a String, not a Boolean, so isOpen stays true.
            if(data.has("isOpen") && data.get("isOpen") instanceof Boolean){
                isOpen = data.getBoolean("isOpen");
            }
            else{
                isOpen = true;
            }

            if(data.has("desc") && data.get("desc") instanceof String){
                desc = data.getString("desc");
            }
            else{
                desc ="立即登录享受违章提醒服务";
            }
        }
    }
    /*---------------------------------------------------*/
    public final class AdSwitchConfig {
        public final boolean homePage;
        public final boolean otherPage;

        AdSwitchConfig(){
            homePage = true;
            otherPage = true;
        }

        AdSwitchConfig(JSONObject data) throws JSONException {
            if(data.has("homePage") && data.get("homePage") instanceof Boolean){
                homePage = data.getBoolean("homePage");
            }
            else{
                homePage = true;
            }

            if(data.has("otherPage") && data.get("otherPage") instanceof Boolean){
                otherPage = data.getBoolean("otherPage");
            }
            else{
                otherPage = true;
            }
        }
    }
    /*---------------------------------------------------*/
    private void loadLocalConfig() {
        try {
            String localData = storage.getData();
            if(TextUtils.isEmpty(localData)){
                // With nothing stored, the built-in hash constant goes with the default config.
                hash = "E88D4D4A8FC69B9E6633BDA5FE9CA304058EAA7F";
                config = new ConfigData();
            }
            else{
                hash = storage.getHash();
                config = new ConfigData(new JSONObject(localData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyConfig(String hash,JSONObject dataJson){
        try {
            // If parsing throws, config, hash and storage all keep their previous values, because
            // nothing is assigned before the constructor succeeds.
            config = new ConfigData(dataJson);
            this.hash = hash;
            // The same JSON is saved so that the next loadLocalConfig rebuilds an identical
            // config.
            storage.save(hash,dataJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchRemoteConfig() {
        if(fetching){
            return;
        }

        fetching = true;

        @SuppressLint("HandlerLeak")
        final Handler handler = new Handler(){
            public void handleMessage(Message msg) {
                if(msg.what == 0){
                    try {
                        JSONObject remoteConfigJson = new JSONObject((String)msg.obj);
                        // The body must have string fields "hash" and "data", and "data" is itself
                        // JSON text that is parsed a second time. Example:
                        // {"hash":"h1","data":"{\"product\":{}}"}. A missing key throws
                        // JSONException, which is caught.
                        if (remoteConfigJson.get("hash") instanceof String
                                && remoteConfigJson.get("data") instanceof String) {
                            String hash = remoteConfigJson.getString("hash");
                            JSONObject data = new JSONObject(remoteConfigJson.getString("data"));
                            applyConfig(hash, data);

                            // Observable ignores notifyObservers unless setChanged was called
                            // first.
                            setChanged();
                            notifyObservers();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // http client
        new OkHttpClient.Builder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build()
                .newCall(
                        new Request.Builder().url(serverUrl)
                                .post(new FormBody.Builder().build())
                                .build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        // This runs on an OkHttp thread; only the body is read here, and parsing
                        // and applying happen on the handler's thread.
                        fetching = false;
                        if(response.code() == 200){
                            // string() reads and closes the body; a non-200 response is closed
                            // explicitly instead.
                            String body = response.body().string();
                            Message message = handler.obtainMessage(0,body);
                            message.sendToTarget();
                        } else {
                            response.close();
                        }
                    }
                });
    }

    /*---------------------------------------------------*/
    private class ConfigStorage{
        private SharedPreferences prefs;
        private final String hashKey;
        private final String dataKey;

        private ConfigStorage(){
            prefs = appContext.getSharedPreferences("config_center",Context.MODE_PRIVATE);
            // The keys become "CC_Managerhash" and "CC_Managerdata".
            hashKey = getKeyPrefix() + "hash";
            dataKey = getKeyPrefix() + "data";
        }

        private void save(String hash,String data){
            putHash(hash);
            putData(data);
        }

        private String getHash(){
            return prefs.getString(hashKey, "");
        }

        private String getData(){
            return prefs.getString(dataKey, "");
        }

        private void putHash(String hash){
            // commit writes synchronously; hash and data are saved in two separate commits.
            prefs.edit().putString(hashKey, hash).commit();
        }

        private void putData(String data){
            prefs.edit().putString(dataKey, data).commit();
        }

        private String getKeyPrefix(){
            return "CC_Manager";
        }
    }
}
