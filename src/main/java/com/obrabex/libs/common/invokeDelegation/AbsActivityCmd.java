/*
 * Runs a command from a headless fragment added to the host activity. invoke adds the fragment and
 * queues execute, which AbsCmd runs on attach, and results come back with that activity as the
 * target. commitAllowingStateLoss lets the add go through even after the activity has saved its
 * state.
 */
package com.obrabex.libs.common.invokeDelegation;

import android.app.Activity;
import android.app.FragmentManager;

public abstract class AbsActivityCmd<T extends Activity> extends AbsCmd<T> {
	@Override
	protected T getTarget() {
		return getHostActivity();
	}

	@Override
	public void dispatch(T target) {
		invoke(target);
	}
	
	public void invoke(final T host) {
		FragmentManager hostFm = host.getFragmentManager();
		hostFm.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();		
		// Setting the action after the commit still works because the transaction is applied
		// later, before the fragment attaches.
		setPendingAction(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	protected final T getHostActivity() {
		return (T)getActivity();
	}
	
	protected abstract void execute();
}
