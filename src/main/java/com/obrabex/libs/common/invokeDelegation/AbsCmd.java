/*
 * Base class for headless fragments that run a queued action once, when they attach. On an
 * activity result, the fragment removes itself and passes the result, together with the subclass's
 * target, to onResult.
 */
package com.obrabex.libs.common.invokeDelegation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

public abstract class AbsCmd<T> extends Fragment {
	private Runnable pendingAction;
	
	protected void setPendingAction(Runnable action) {
		pendingAction = action;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(pendingAction != null) {
			pendingAction.run();		
		}
		pendingAction = null;
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Removal is only queued here, so getTarget in the next line still sees the fragment
		// attached.
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		onResult(getTarget(), requestCode, resultCode, data);
	}
	
	protected abstract void onResult(T target, int requestCode, int resultCode, Intent data);
	protected abstract T getTarget();
	public abstract void dispatch(T target);
}
