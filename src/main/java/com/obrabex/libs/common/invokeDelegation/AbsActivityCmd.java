package com.obrabex.libs.common.invokeDelegation;

import android.app.Activity;
import android.app.FragmentManager;

public abstract class AbsActivityCmd<T extends Activity> extends AbsCmd {
	@Override
	protected Object getTarget() {
		return getActivity2();
	}

	@Override
	public void dispatch(Object target) {
		@SuppressWarnings("unchecked")
		T t = (T)target;
		onLoginCancelled(t);
	}
	
	public void onLoginCancelled(final T host) {
		FragmentManager hostFm = host.getFragmentManager();
		hostFm.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();		
		setPendingAction(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	protected final T getActivity2() {
		return (T)getActivity();
	}
	
	protected abstract void execute();
}
