/*
 * Turns a QQ share into a command object that is also a Fragment, since its arguments bundle and
 * startActivityForResult are used on it. startShare stores the app id and entity as fragment
 * arguments and invokes the command. execute reads them back and opens QQEntranceActivity with
 * request code 222. onResult passes the outcome to dispatchResult, which calls the matching
 * listener method.
 */
package com.obrabex.libs.qq;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.common.invokeDelegation.AbsActivityCmd;
import com.obrabex.libs.common.invokeDelegation.AbsFragmentCmd;
import com.obrabex.libs.qq.shareQQ.IQQShareEntity;
import com.obrabex.libs.qq.shareQQ.QQShareActionStragegy;

public class QQShareCmd {

    public static abstract class ShareActivityCmd<T extends Activity> extends AbsActivityCmd<T> implements QQShareResultListener<T> {

        /**
         * The arguments are written before invoke so that execute can read them; keeping them in
         * the arguments bundle also lets them survive fragment recreation.
         */
        void startShare(T activity, String appId, IQQShareEntity entity) {
            QQShareCmd.putQQShareArgs(this, appId, entity);
            this.invoke(activity);
        }

        @Override
        protected void execute() {
            QQShareCmd.startQQEntrance(this);
        }

        @Override
        protected void onResult(T di, int requestCode, int resultCode, Intent data) {
            dispatchResult(di, requestCode, resultCode, data, this);
        }
    }

    /**
     * Abstract fragment variant that only binds the listener interface; it has none of the start,
     * execute or result routing.
     */
    public static abstract class ShareFragmentCmd<T extends Fragment> extends AbsFragmentCmd<T> implements QQShareResultListener<T> {

    }

    private static void putQQShareArgs(Fragment fragment, String appId, IQQShareEntity entity) {

        Bundle bundle = new Bundle();
        bundle.putString("app_id", appId);
        bundle.putSerializable("entity", entity);
        fragment.setArguments(bundle);
    }

    private static void startQQEntrance(Fragment fragment) {

        // This 222 must match the case in dispatchResult, or the share result reaches no listener.
        QQEntranceActivity.startQQShare(fragment, fragment.getArguments().getString("app_id"), (IQQShareEntity) fragment.getArguments().getSerializable("entity"), 222);
    }

    private static <T> void dispatchResult(T result, int requestCode, int resultCode, Intent data, QQShareResultListener<T> listener) {

        // Only request code 222 is handled; result codes other than success, cancel and error call
        // no listener method.
        switch(requestCode) {
            case 222:
                if(resultCode == QQShareActionStragegy.RESULT_CODE_SUCC) {
                    listener.onSuccess(result);
                } else if(QQShareActionStragegy.RESULT_CODE_CANCEL == resultCode) {
                    listener.onLoginCancelled(result);
                } else if(QQShareActionStragegy.RESULT_CODE_ERROR == resultCode) {
                    listener.onError(result);
                }
                break;
            default:
                break;
        }
    }

    private static interface QQShareResultListener<T> {
        void onSuccess(T result);

        void onLoginCancelled(T result);

        void onError(T result);
    }
}
