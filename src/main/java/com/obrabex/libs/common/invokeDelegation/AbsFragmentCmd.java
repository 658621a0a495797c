/*
 * Works like the activity variant, but the command fragment is added to the host fragment's
 * activity and records the host as its target fragment, so results and getHostFragment lead back
 * to that host.
 */
package com.obrabex.libs.common.invokeDelegation;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class AbsFragmentCmd<T extends Fragment> extends AbsCmd<T> {
	@Override
	protected T getTarget() {
		return getHostFragment();
	}

	@Override
	public void dispatch(T target) {
		invoke(target);
	}
	
	public void invoke(final T host) {
		FragmentManager hostFm = host.getActivity().getFragmentManager();
		host.getFragmentManager();
		setTargetFragment(host, 0);
		// Unlike the activity variant, a plain commit throws if the activity has already saved its
		// state.
		hostFm.beginTransaction().add(this, getClass().getName()).commit();
		
		setPendingAction(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	protected T getHostFragment() {
		return (T)getTargetFragment();
	}

	
	protected abstract void execute();
}
