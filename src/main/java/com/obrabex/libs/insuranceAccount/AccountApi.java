package com.obrabex.libs.insuranceAccount;

import android.content.Context;

import com.obrabex.libs.matrixlogin.Account;
import com.obrabex.libs.matrixlogin.LoginManager;
import com.obrabex.libs.matrixlogin.LoginNotifier;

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

    private static Context appContext;
    private static Observer observer;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Replaces the previous listener; it hears each later login and logout.
     */
    public static void setAccount(final AccountChangeListener listener) {
        if (observer != null) {
            LoginNotifier.getInstance().deleteObserver(observer);
        }
        observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (Boolean.TRUE.equals(arg)) {
                    Account user = LoginManager.getInstance(appContext).getUser();
                    listener.onLogin(user.getUserId(), user.getAuth());
                } else {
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
}
