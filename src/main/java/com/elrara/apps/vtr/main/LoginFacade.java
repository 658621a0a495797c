package com.elrara.apps.vtr.main;

import android.app.Activity;
import android.content.Intent;

import com.obrabex.libs.common.invokeDelegation.AbsCmd;
import com.obrabex.libs.matrixlogin.LoginManager;

/**
 * Opens the login screen for an activity and reports the outcome to the command, which a headless
 * fragment of the activity carries (the invokeDelegation flow).
 */
public class LoginFacade {

    public static void loginActivity(Activity activity, AbsActivityLoginCmd cmd) {
        cmd.attach(activity);
    }

    /**
     * The hooks get the host activity. After the login screen closes, a logged-in user means
     * success (onLoginSuccess, onSuccess, dispatch), else failure (onLoginFailed, onFailure,
     * onLoginCancelled).
     */
    public static abstract class AbsActivityLoginCmd extends AbsCmd<Object> {
        private static final int REQUEST_LOGIN = 513;

        void attach(Activity host) {
            host.getFragmentManager().beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
            setPendingAction(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
                }
            });
        }

        @Override
        protected Object getTarget() {
            return getActivity();
        }

        @Override
        protected void onResult(Object target, int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_LOGIN) {
                return;
            }
            if (LoginManager.getInstance(getActivity()).isLoggedIn()) {
                onLoginSuccess(target);
                onSuccess(target);
                dispatch(target);
            } else {
                onLoginFailed(target);
                onFailure(target);
                onLoginCancelled(target);
            }
        }

        public void onLoginSuccess(Object target) {
        }

        public void onSuccess(Object target) {
        }

        @Override
        public void dispatch(Object target) {
        }

        public void onLoginFailed(Object target) {
        }

        public void onFailure(Object target) {
        }

        public void onLoginCancelled(Object target) {
        }
    }
}
