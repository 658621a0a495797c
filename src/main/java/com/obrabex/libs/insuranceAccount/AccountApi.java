package com.obrabex.libs.insuranceAccount;

import android.content.Context;

import com.obrabex.libs.insuranceRequest.RequestHelper;
import com.obrabex.libs.matrixlogin.Account;
import com.obrabex.libs.matrixlogin.LoginManager;
import com.obrabex.libs.matrixlogin.LoginNotifier;
import com.obrabex.libs.phoneVerify.HttpRequest;
import com.obrabex.libs.phoneVerify.PhoneVerifier;
import com.obrabex.libs.phoneVerify.PhoneVerifyApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

/**
 * The insurance libraries' view of the app's account, kept by matrixlogin's LoginManager.
 */
public class AccountApi {

    public interface AccountChangeListener {
        void onLogin(String accountId, String token);
        void onLogout();
    }

    public interface LoginCallback {
        void onSuccess(String userId, String auth);
        void onError(int errCode, String errMsg);
    }

    /** The app's id at the verification service, as the app's login screens pass it. */
    private static final String APP_ID = "1001";
    private static Context appContext;
    private static Observer observer;

    /** Also sets up the insurance requests, which carry the user's auth. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        RequestHelper.init(appContext);
        RequestHelper.setAuthToken(getAuth());
    }

    /**
     * Replaces the previous listener; it hears each later login and logout.
     */
    public static void setAccountChangeListener(final AccountChangeListener listener) {
        if (observer != null) {
            LoginNotifier.getInstance().deleteObserver(observer);
        }
        observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (Boolean.TRUE.equals(arg)) {
                    Account user = LoginManager.getInstance(appContext).getUser();
                    RequestHelper.setAuthToken(user.getAuth());
                    listener.onLogin(user.getUserId(), user.getAuth());
                } else {
                    RequestHelper.setAuthToken(null);
                    listener.onLogout();
                }
            }
        };
        LoginNotifier.getInstance().addObserver(observer);
    }

    public static boolean isLoggedIn() {
        return LoginManager.getInstance(appContext).isLoggedIn();
    }

    public static String getUserId() {
        Account user = LoginManager.getInstance(appContext).getUser();
        return user == null ? null : user.getUserId();
    }

    public static String getAuth() {
        Account user = LoginManager.getInstance(appContext).getUser();
        return user == null ? null : user.getAuth();
    }

    /**
     * Logs in with a phone and the SMS code sent to it: the code is checked for a verify token,
     * which then logs in (as matrixlogin's form does).
     */
    public static void fastLogin(final String phone, String verifyCode, final LoginCallback callback) {
        PhoneVerifier.fetchVerifyToken(APP_ID, "register", phone, verifyCode, new PhoneVerifier.VerifyTokenCallback() {
            @Override
            public void onToken(String token) {
                LoginManager.getInstance(appContext).loginWithPhone(phone, token, new LoginManager.LoginListener() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(getUserId(), getAuth());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
            }

            @Override
            public void onWrongCode() {
                callback.onError(1, "请填写正确的验证码");
            }

            @Override
            public void onFailure() {
                callback.onError(100, "验证码失效，请重试");
            }
        });
    }

    public interface CodeCallback {
        void onSuccess();
        void onError(int errCode, String errMsg);
    }

    /**
     * Sends the SMS code for a phone (the register type the login form uses); a phone that needs the
     * slide check first is reported as an error.
     */
    public static void fetchCode(String phone, final CodeCallback callback) {
        PhoneVerifyApi.sendCode(APP_ID, "register", phone, new HttpRequest.RequestCallback<Object>() {
            @Override
            public Object parseResponse(JSONObject response) throws JSONException {
                int status = response.getInt("status");
                if (status != 0) {
                    throw new RuntimeException(String.valueOf(status));
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                callback.onSuccess();
            }

            @Override
            public void onError(Exception error) {
                callback.onError(2, "验证码发送失败，请重试");
            }
        });
    }
}
