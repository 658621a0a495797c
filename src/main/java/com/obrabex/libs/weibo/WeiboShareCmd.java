/*
 * Lets an activity start a Weibo share and receive its outcome through the callbacks of a
 * ShareActvityCmd subclass. The command is itself a Fragment: shareWithToken stores the arguments
 * in its bundle and calls invoke. When execute runs, it reads the arguments back and starts
 * LibShareEntranceActivity with request code 2222, and onResult routes that request's result code
 * to onSuccess, onLoginCancelled or onFailure.
 */
package com.obrabex.libs.weibo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.common.invokeDelegation.AbsActivityCmd;
import com.obrabex.libs.common.invokeDelegation.AbsFragmentCmd;

public class WeiboShareCmd {
	
	private static void putShareArguments(Fragment fragment, 
			String appKey, String loginToken, WeiboShareEntity shareEntity) {
		Bundle bundle = new Bundle();
		bundle.putString("app_key", appKey);
		bundle.putString("login_token", loginToken);
		bundle.putSerializable("share_entity", shareEntity);
		fragment.setArguments(bundle);
	}
	
	/**
	 * Relies on putShareArguments having set the fragment arguments first.
	 */
	private static void startShareFromFragment(Fragment fragment) {
		Bundle bundle = fragment.getArguments();
		LibShareEntranceActivity.startFromFragment(fragment, 
				bundle.getString("app_key"), 
				bundle.getString("login_token"), 
				(WeiboShareEntity)bundle.getSerializable("share_entity"), 
				2222);
		
	}
	
	private static <T> void dispatchResult(T fragOrAct, int requestCode, int resultCode, Intent data, ShareResultCallback<T> callback) {
		// No callback runs for other request codes, or for result codes other than 100, 101 and
		// 102, such as the zero left when the entrance activity finishes early.
		if (2222 == requestCode) {
			if (100 == resultCode) {
				callback.onSuccess(fragOrAct);
			} else if (102 == resultCode) {
				callback.onLoginCancelled(fragOrAct);
			} else if (101 == resultCode) {
				callback.onFailure(fragOrAct);
			}
		}
	}
	
	private static interface ShareResultCallback<T> {
		void onSuccess(T fragOrAct);
		void onLoginCancelled(T fragOrAct);
		void onFailure(T fragOrAct);
	}
	
	public static abstract class ShareFragmentCmd<T extends Fragment> extends AbsFragmentCmd<T>
		implements ShareResultCallback<T> {
		
	}
	
	public static abstract class ShareActvityCmd<T extends Activity> extends AbsActivityCmd<T> 
		implements ShareResultCallback<T> {
		
		/**
		 * Shares with a null token, which LibShareEntranceActivity accepts.
		 */
		void share(T activity, String appKey, WeiboShareEntity shareEntity) {
			shareWithToken(activity, appKey, null, shareEntity);
		}
		
		void shareWithToken(T activity, String appKey, 
				String loginToken, WeiboShareEntity shareEntity) {
			putShareArguments(this, appKey, loginToken, shareEntity);
			this.invoke(activity);
		}
		
		@Override
		protected void execute() {
			startShareFromFragment(this);
		}

		@Override
		protected void onResult(T activity, int requestCode, int resultCode, Intent data) {
			dispatchResult(activity, requestCode, resultCode, data, this);
		}
	}
	
}
