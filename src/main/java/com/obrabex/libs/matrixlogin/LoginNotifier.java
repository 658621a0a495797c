package com.obrabex.libs.matrixlogin;

import java.util.Observable;

/**
 * Tells observers of login (Boolean true) and logout (Boolean false).
 */
public class LoginNotifier extends Observable {
    private static final LoginNotifier instance = new LoginNotifier();

    public static LoginNotifier getInstance() {
        return instance;
    }

    public void setLoggedIn(boolean loggedIn) {
        setChanged();
        notifyObservers(Boolean.valueOf(loggedIn));
    }
}
