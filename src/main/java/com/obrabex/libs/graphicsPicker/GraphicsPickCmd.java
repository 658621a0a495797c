/*
 * Launches PhotoWallActivity for a result and routes its answer back to a command object. launch
 * stores isIncludeGif and maxCount in the command's own arguments Bundle and then calls invoke.
 * execute later reads that Bundle back, so launch must run before execute. onResult passes the
 * result to dispatchResult, which acts only on request code 333 and calls onPicked with the
 * returned paths or onCancelled.
 */
package com.obrabex.libs.graphicsPicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.common.invokeDelegation.AbsActivityCmd;
import com.obrabex.libs.common.invokeDelegation.AbsFragmentCmd;

import java.util.ArrayList;

public class GraphicsPickCmd {
    /**
     * dispatchResult ignores results with any other request code, so this value must not clash
     * with other requests from the same owner.
     */
    private static final int REQUEST_CODE = 333;
    /**
     * Must match the code PhotoWallActivity passes to setResult on finish. Any other code, such as
     * 101 on cancel, goes to onCancelled.
     */
    private static final int RESULT_CODE_OK = 100;

    // 在此调用设置了额外参数的用法
    public static abstract class PickActivityCmd<T extends Activity> extends AbsActivityCmd<T> implements PickCallback<T> {
        void launch(T t, boolean isIncludeGif, int maxCount) {
            // The command itself is passed as the Fragment, so the arguments are kept on it until
            // execute reads them.
            putArguments(this, isIncludeGif, maxCount);
            this.invoke(t);
        }
        @Override
        protected void execute() {
            launchPhotoWall(this);
        }

        @Override
        protected void onResult(T t, int requestCode, int resultCode, Intent data) {
            dispatchResult(t, requestCode, resultCode, data, this);
        }
    }

    public static abstract class PickFragmentCmd<T extends Fragment> extends AbsFragmentCmd<T> implements PickCallback<T> {
    }

    private interface PickCallback<T> {
        void onPicked(T t, ArrayList<String> paths);
        void onCancelled(T t);
    }

    private static void putArguments(Fragment owner, boolean isIncludeGif, int maxCount) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_include_gif", isIncludeGif);
        arguments.putInt("max_count", maxCount);
        owner.setArguments(arguments);
    }

    private static void launchPhotoWall(Fragment owner) {
        Bundle arguments = owner.getArguments();
        boolean isIncludeGif = arguments.getBoolean("is_include_gif");
        int maxCount = arguments.getInt("max_count");
        PhotoWallActivity.start(owner, isIncludeGif, maxCount, REQUEST_CODE);
    }

    private static <T> void dispatchResult(T t, int requestCode, int resultCode, Intent data, PickCallback<T> callback) {
        if(REQUEST_CODE == requestCode){
            if(RESULT_CODE_OK == resultCode){
                // The key matches the extra written by PhotoWallActivity.finishWithPaths.
                ArrayList<String> picPaths = data.getStringArrayListExtra("image_paths");
                callback.onPicked(t, picPaths);
            } else {
                callback.onCancelled(t);
            }
        }
    }
}
