/*
 * Holds process-wide HTTP state for the request library. init reads the device id, channel, app
 * version and debug flag from the Context, creates a main-thread Handler and builds three OkHttp
 * clients. Each client rewrites the User-Agent header to add a product token and the app version.
 * Two of the clients trust only the certificates loaded from an asset file, which is chosen by the
 * configured API environment and loaded into an in-memory key store. Subclasses get the 30-second
 * TLS client, the main handler and a fresh map of common request parameters. init must run first:
 * before it, getSslClient and getMainHandler return null and the device fields are null.
 */
package com.obrabex.libs.insuranceRequest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrabex.libs.insuranceBase.config.ApiEnv;
import com.obrabex.libs.insuranceBase.config.ConfigRegistry;
import com.obrabex.libs.insuranceBase.util.MetaDataUtil;
import com.obrabex.libs.insuranceBase.util.DeviceModelUtil;
import com.obrabex.libs.insuranceBase.util.RomUtil;
import com.obrabex.libs.insuranceBase.util.DeviceIdUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestClient {

    private static boolean debugMode = false;
    private static OkHttpClient defaultClient;
    private static OkHttpClient sslLongClient;
    private static OkHttpClient sslClient;
    private static Handler mainHandler;
    /**
     * Starts empty, so the "auth" parameter is sent empty until setAuthToken has run.
     */
    private static String authToken = "";
    private static String deviceId;
    private static String channel;
    private static String appVersion;

    /**
     * The return value reports only whether the 30-second TLS client exists afterwards; the
     * 60-second client's outcome does not reach the caller. Each client is built only while its
     * field is still null. A second init therefore refreshes the device fields and the handler but
     * keeps the clients that already exist.
     */
    public static boolean init(Context context){
        deviceId = DeviceIdUtil.getUniqueId(context);
        channel = MetaDataUtil.getChannel(context);
        appVersion = MetaDataUtil.getVersionName(context);
        debugMode = RomUtil.getInstance().isDebugMode(context);
        // Bound to the main looper, so work posted from OkHttp's worker threads runs on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
        initDefaultClient();
        initSslLongClient(context);
        return initSslClient(context);
    }

    /**
     * Package-private; outside callers reach it through RequestHelper. Only maps built by
     * buildCommonParams after this call carry the new token.
     */
    static void setAuthToken(String authToken) {
        RequestClient.authToken = authToken;
    }

    /**
     * Uses the platform's default trust, unlike the two certificate-pinned clients below, and has
     * 30-second connect, read and write timeouts.
     */
    private static void initDefaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient.Builder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            Request original = chain.request();
                            // header() replaces the header rather than adding a second one, so the
                            // value is built from the request's own User-Agent first and then the
                            // token and appVersion are appended.
                            Request request = original.newBuilder()
                                    .header("User-Agent", original.header("User-Agent") + " qubao100/" + appVersion)
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
    }

    /**
     * Has 60-second timeouts. Any exception while opening the asset or building the SSL context
     * leaves the field null and returns false, so a later init tries again.
     */
    private static boolean initSslLongClient(Context context) {
        if (sslLongClient == null) {
            try{
                InputStream certStream = openCertStream(context);
                SSLContext sslContext = createSslContext(certStream);
                sslLongClient = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory())
                        .connectTimeout(60L, TimeUnit.SECONDS)
                        .readTimeout(60L, TimeUnit.SECONDS)
                        .writeTimeout(60L, TimeUnit.SECONDS)
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Interceptor.Chain chain) throws IOException {
                                Request original = chain.request();
                                Request request = original.newBuilder()
                                        .header("User-Agent", original.header("User-Agent") + " qubao100/" + appVersion)
                                        .build();
                                return chain.proceed(request);
                            }
                        })
                        .build();
            }catch (Exception e){
                return false;
            }
        }
        return true;
    }

    /**
     * Same construction as the long client, but with 30-second timeouts. This is the client that
     * getSslClient hands to HttpsRequest. If it fails, the field stays null, and HttpsRequest then
     * reports error -2.
     */
    private static boolean initSslClient(Context context) {
        if (sslClient == null){
            try{
                InputStream certStream = openCertStream(context);
                SSLContext sslContext = createSslContext(certStream);
                sslClient = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory())
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .writeTimeout(30L, TimeUnit.SECONDS)
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Interceptor.Chain chain) throws IOException {
                                Request original = chain.request();
                                Request request = original.newBuilder()
                                        .header("User-Agent", original.header("User-Agent") + " qubao100/" + appVersion)
                                        .build();
                                return chain.proceed(request);
                            }
                        })
                        .build();
            }catch (Exception e){
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the configured environment's HTTPS base URL with the testing environment's URL. Any
     * other environment gets the production asset. An IOException from opening the asset
     * propagates to the init methods, whose catch turns it into false.
     */
    private static InputStream openCertStream(Context context) throws IOException {

        // The testing environment is served with its own trusted certificate
        if (ConfigRegistry.getApiEnv().getHttpsUrl().equals(ApiEnv.testing.getHttpsUrl())) {
            return context.getResources().getAssets().open("clienttrust_test.cer");
        }

        return context.getResources().getAssets().open("clienttrust.cer");
    }

    /**
     * The resulting TLS context trusts exactly the certificates in the stream. Each certificate
     * becomes a trusted entry in a fresh key store, and that same store initializes both the key
     * managers and the trust managers. Security exceptions are rethrown unchecked, and the init
     * methods' catch turns them into false.
     */
    private static SSLContext createSslContext(InputStream certs) {
        try {
            Collection<? extends Certificate> certificates =
                    CertificateFactory.getInstance("").generateCertificates(certs);
            // With no certificates the trust managers would have nothing to validate a server
            // against, so setup fails here with a clear message.
            if (certificates.isEmpty()) {
                throw new IllegalArgumentException("expected non-empty set of trusted certificates");
            }

            char[] password = "keystore_password".toCharArray();

            KeyStore keyStore = createKeyStore(password);
            // Aliases run "0", "1", "2" and so on, one per certificate, so a later entry never
            // overwrites an earlier one.
            int index = 0;
            for (Certificate certificate : certificates) {
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificate);
            }

            KeyManagerFactory keyManagerFactory =
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The store holds only certificate entries, so these key managers offer no client key.
            // The password must be the same one the store was loaded with.
            keyManagerFactory.init(keyStore, password);

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagerFactory.getKeyManagers(),
                    trustManagerFactory.getTrustManagers(),
                    new SecureRandom());
            return sslContext;
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loading with a null stream initializes an empty store of the platform's default type and
     * reads no data. An IOException is therefore not expected here and is turned into an
     * AssertionError.
     */
    private static KeyStore createKeyStore(char[] password) throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, password);
            return keyStore;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Null until init has built the TLS client successfully.
     */
    protected static final OkHttpClient getSslClient() {
        return sslClient;
    }

    protected static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns a new map on every call, so callers such as HttpsRequest can add "data" without
     * changing shared state. Values come from the fields set in init, the current token, and the
     * device's model and system version read on each call.
     */
    protected static final Map<String, String> buildCommonParams() {
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("", "json");
        commonParams.put("auth", TextUtils.isEmpty(authToken) ? "" : authToken);
        commonParams.put("deviceId", deviceId);
        commonParams.put("deviceType", "1");
        commonParams.put("version", appVersion);
        commonParams.put("channel", channel);
        commonParams.put("system", DeviceModelUtil.getSystemVersion());
        commonParams.put("model", DeviceModelUtil.getModel());
        commonParams.put("", debugMode ? "1" : "0");
        return commonParams;
    }
}
