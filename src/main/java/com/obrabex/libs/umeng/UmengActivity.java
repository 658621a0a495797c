/*
 * Base activity that passes itself to MobclickAgent on every resume and pause, each time after the
 * superclass call.
 */
package com.obrabex.libs.umeng;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

public class UmengActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.b(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.a(this);
	}
}
