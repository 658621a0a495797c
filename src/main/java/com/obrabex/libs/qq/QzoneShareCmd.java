/*
 * Runs a Qzone share through a command object that is also a Fragment. startShare puts the app id
 * and Qzone entity into the command's arguments and invokes it. execute opens QQEntranceActivity
 * through startQzoneShare with request code 222. onResult routes the outcome through
 * dispatchResult using QzoneShareActionStragegy's result codes.
 */
package com.obrabex.libs.qq;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.common.invokeDelegation.AbsActivityCmd;
import com.obrabex.libs.common.invokeDelegation.AbsFragmentCmd;
import com.obrabex.libs.qq.shareQzone.IQzoneShareEntity;
import com.obrabex.libs.qq.shareQzone.QzoneShareActionStragegy;

public class QzoneShareCmd {

    public static abstract class ShareActivityCmd<T extends Activity> extends AbsActivityCmd<T> implements QzoneShareResultListener<T> {

        void startShare(T activity, String appId, IQzoneShareEntity entity) {
            // Must run before invoke, since execute reads the arguments back and getArguments
            // returns null if they were never set.
            QzoneShareCmd.putQzoneShareArgs(this, appId, entity);
            this.invoke(activity);
        }

        @Override
        protected void execute() {
            QzoneShareCmd.startQzoneEntrance(this);
        }

        @Override
        protected void onResult(T di, int requestCode, int resultCode, Intent data) {
            dispatchResult(di, requestCode, resultCode, data, this);
        }
    }

    /**
     * Abstract fragment variant that only binds the listener interface; it provides no share start
     * or result routing.
     */
    public static abstract class ShareFragmentCmd<T extends Fragment> extends AbsFragmentCmd<T> implements QzoneShareResultListener<T> {

    }

    private static void putQzoneShareArgs(Fragment fragment, String appId, IQzoneShareEntity entity) {

        Bundle bundle = new Bundle();
        bundle.putString("app_id", appId);
        bundle.putSerializable("entity", entity);
        fragment.setArguments(bundle);
    }

    private static void startQzoneEntrance(Fragment fragment) {

        // Request code 222 is the only one dispatchResult accepts, so the two must stay equal.
        QQEntranceActivity.startQzoneShare(fragment, fragment.getArguments().getString("app_id"), (IQzoneShareEntity) fragment.getArguments().getSerializable("entity"), 222);
    }

    private static <T> void dispatchResult(T result, int requestCode, int resultCode, Intent data, QzoneShareResultListener<T> listener) {

        switch(requestCode) {
            case 222:
                // Cancel maps to onLoginCancelled and error to onError; any other result code is
                // dropped without a callback.
                if(resultCode == QzoneShareActionStragegy.RESULT_CODE_SUCC) {
                    listener.onSuccess(result);
                } else if(QzoneShareActionStragegy.RESULT_CODE_CANCEL == resultCode) {
                    listener.onLoginCancelled(result);
                } else if(QzoneShareActionStragegy.RESULT_CODE_ERROR == resultCode) {
                    listener.onError(result);
                }
                break;
            default:
                break;
        }
    }

    private static interface QzoneShareResultListener<T> {
        void onSuccess(T result);

        void onLoginCancelled(T result);

        void onError(T result);
    }
}
