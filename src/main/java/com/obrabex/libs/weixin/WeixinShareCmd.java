/*
 * Connects a share command to LibShareEntranceActivity. share stores app_id, the entity and the
 * lite flag as the command's arguments, then calls invoke. execute reads those arguments back and
 * starts the entrance activity for result with request code 333. onResult turns the returned code
 * into one ShareCallback method.
 */
package com.obrabex.libs.weixin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.common.invokeDelegation.AbsActivityCmd;
import com.obrabex.libs.common.invokeDelegation.AbsFragmentCmd;
import com.obrabex.libs.weixin.entity.AbsWeixinShareEntity;

public class WeixinShareCmd {
    
    /**
     * Callbacks a command implements; dispatchResult calls exactly one of them for each result
     * with request code 333.
     */
    private interface ShareCallback<T> {
        
        void onSuccess(T sender);
        void onLoginCancelled(T sender);
        void onError(T sender, int errorCode);
    }
    
    public static abstract class ShareActivityCmd<T extends Activity> 
            extends AbsActivityCmd<T> 
            implements ShareCallback<T> {
        
        /**
         * launchFromFragment reads these arguments back, so they are stored before invoke.
         */
        void share(T sender, String appId, AbsWeixinShareEntity shareEntity, boolean shareLite) {
            WeixinShareCmd.putShareArguments(this, appId, shareEntity, shareLite);
            invoke(sender);
        }
        
        @Override
        protected void execute() {
            WeixinShareCmd.launchFromFragment(this);
        }

        @Override
        protected void onResult(T sender, int requestCode, int resultCode, Intent intent) {
            WeixinShareCmd.dispatchResult(sender, requestCode, resultCode, intent, this);
        }
    }
    
    /**
     * Declares only the callbacks and adds no share, launch or result handling.
     */
    public static abstract class ShareFragmentCmd<T extends Fragment> 
            extends AbsFragmentCmd<T> 
            implements ShareCallback<T> {
        
    }
    
    private static void putShareArguments(Fragment sender, String appId,
            AbsWeixinShareEntity shareEntity, boolean shareLite) {
        Bundle arguments = new Bundle();
        arguments.putString("app_id", appId);
        arguments.putSerializable("share_entity", shareEntity);
        arguments.putBoolean("share_lite", shareLite);
        sender.setArguments(arguments);
    }
    
    private static void launchFromFragment(Fragment sender) {
        LibShareEntranceActivity.startForResult(
                sender,
                sender.getArguments().getString("app_id"),
                (AbsWeixinShareEntity)sender.getArguments().getSerializable("share_entity"),
                sender.getArguments().getBoolean("share_lite"), 333);
    }
    
    /**
     * Results with other request codes are ignored. Result 100 goes to onSuccess, 102 to
     * onLoginCancelled, and 101 to onError with the returned error_code (default 102). Any other
     * code, such as RESULT_CANCELED when the entrance finishes without setting a result, goes to
     * onError 102.
     */
    private static <T> void dispatchResult(T sender, int requestCode, int resultCode,
            Intent intent, ShareCallback<T> cmd) {
        // 333 is the request code used by launchFromFragment
        if (requestCode == 333) {
            if (resultCode == 100) {
                cmd.onSuccess(sender);
            } else if (resultCode == 102) {
                cmd.onLoginCancelled(sender);
            } else if (resultCode == 101) {
                int errorCode = intent.getIntExtra("error_code", 102);
                cmd.onError(sender, errorCode);
            } else {
                cmd.onError(sender, 102);
            }
        }
    }
}
