/*
 * Base activity that remembers whether it has been destroyed and reports each pause and resume to
 * ActivityTracker.
 */
package com.elrara.apps.vtr;

import android.app.Activity;

import com.tracker.agent.ActivityTracker;

public class BaseActivity extends Activity{
	private boolean destroyed = false;
	public boolean hasBeenDestroyed(){
		return destroyed;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set only after super.onDestroy returns, so hasBeenDestroyed still reports false while
		// that call runs.
		destroyed = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
	}
	
}
