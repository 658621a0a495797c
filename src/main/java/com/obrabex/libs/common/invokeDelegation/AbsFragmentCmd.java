package com.obrabex.libs.common.invokeDelegation;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class AbsFragmentCmd<T extends Fragment> extends AbsCmd {
	@Override
	protected Object getTarget() {
		return getHostFragment();
	}

	@Override
	public void dispatch(Object target) {
		@SuppressWarnings("unchecked")
		T t = (T)target;
		onLoginCancelled(t);
	}
	
	public void onLoginCancelled(final T host) {
		FragmentManager hostFm = host.getActivity().getFragmentManager();
		host.getFragmentManager();
		setTargetFragment(host, 0);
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
