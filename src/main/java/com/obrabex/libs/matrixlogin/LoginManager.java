/*
 * Holds the single login state of the app. The current Account is cached in memory, loaded lazily
 * from AccountStore, and written back through setUser whenever a phone login or an auth refresh
 * succeeds. Login success and logout also flip the LoginNotifier flag. Results fan out to an
 * optional app-wide listener and to the listener passed with each call.
 */
package com.obrabex.libs.matrixlogin;

import android.content.Context;

public class LoginManager {
    private Context appContext;
    private static LoginManager instance = null;

    /**
     * Only the first caller's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static synchronized LoginManager getInstance(final Context context) {
        if (null == instance) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    public static interface LoginListener {
        public void onSuccess();
        public void onFailure(int errorCode, String errorMessage);
    }

    private Account user;
    private LoginListener loginListener;

    /**
     * App-wide listener, told of every phone login after the caller's own listener is set up.
     */
    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    private LoginManager(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Loads the account only while the cache is null, so a missing stored account means a fresh
     * load attempt on every call.
     */
    public Account getUser() {
        if(null == user) {
            user = AccountStore.loadAccount(appContext);
        }
        return user;
    }

    public boolean isLoggedIn() {
        return null != getUser();
    }

    public void loginWithPhone(String phone, String captchaToken, final LoginListener listener) {
        PhoneLogin.loginByPhone(appContext, phone, captchaToken, new PhoneLogin.PhoneLoginCallback() {
            @Override
            public void onSuccess(Account account) {
                // The user is stored before any listener runs, so isLoggedIn and getUser already
                // reflect the new account inside the callbacks.
                setUser(account);
                LoginNotifier.getInstance().setLoggedIn(true);
                // The app-wide listener is notified before the per-call listener, on both success
                // and failure.
                if (null != loginListener) {
                    loginListener.onSuccess();
                }
                if (null != listener) {
                    listener.onSuccess();
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (null != loginListener) {
                    loginListener.onFailure(errorCode, errorMessage);
                }
                if (null != listener) {
                    listener.onFailure(errorCode, errorMessage);
                }
            }
        });
    }
    
    public void refreshUser(final LoginListener listener) {
        Account user = getUser();
        // The cached user, possibly null, goes to the exchange; a success replaces it through
        // setUser but leaves the LoginNotifier flag alone.
        AuthExchange.refreshAuth(appContext, user, new AuthExchange.AuthCallback() {
            @Override
            public void onAuthRefreshed(Account user) {
                setUser(user);
                if(null != listener) {
                    listener.onSuccess();
                }
            }
            @Override
            public void onNoAuth() {
                if(null != listener) {
                    // No error code or message comes with a missing auth, so -1 and an empty
                    // string mark this case.
                    listener.onFailure(-1, "");
                }
            }
        });
    }
    
    /**
     * Clears the user in memory and in storage and tells the observers.
     */
    public void logout() {
        user = null;
        AccountStore.clearAccount(appContext);
        LoginNotifier.getInstance().setLoggedIn(false);
    }

    /**
     * Keeps memory and storage in step, so a later getUser after a restart returns the same
     * account.
     */
    private void setUser(Account user) {
        this.user = user;
        AccountStore.saveAccount(appContext, user);
    }

}
