/*
 * Opens WeatherInfoActivity from a fragment command under request code 1800 and routes its result
 * back to the command. RESULT_OK goes to onResult with the returned intent, RESULT_CANCELED goes
 * to onLoginCancelled, and other request or result codes are dropped.
 */
package com.elrara.apps.vtr.weatherinfo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.obrabex.libs.common.invokeDelegation.AbsCmd;
import com.obrabex.libs.common.invokeDelegation.AbsFragmentCmd;

public class WeatherInfoPageFacade {

	private interface ResultCallback<T> {
		void onLoginCancelled(T t);
		void onResult(T t, Intent data);
	}

	/**
	 * The command itself does the work; this only hands it the fragment.
	 */
	public static <T extends Fragment> void execute(T t, AbsCmd<T> cmd) {
		cmd.dispatch(t);
	}

	private static <T> void dispatchResult(T t, int requestCode, int resultCode, Intent data, ResultCallback<T> callback) {
		// 1800 matches the request code used in FragmentWeatherInfoCmd.execute, so results from
		// other requests are ignored.
		if (1800 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				callback.onResult(t, data);
			} else if (Activity.RESULT_CANCELED == resultCode) {
				callback.onLoginCancelled(t);
			}
		}
	}
	
	/**
	 * Subclasses supply the two ResultCallback methods. The entity is captured at construction and
	 * passed unchanged to the activity on execute.
	 */
	public abstract static class FragmentWeatherInfoCmd<T extends Fragment> extends AbsFragmentCmd<T> implements ResultCallback<T> {

		private WeatherInfoEntity entity;
		
		public FragmentWeatherInfoCmd(WeatherInfoEntity entity) {
			this.entity = entity;
		}

		@Override
		protected void execute() {
			WeatherInfoActivity.startForResult(this, entity, 1800);
		}

		@Override
		protected void onResult(T fragment, int requestCode, int resultCode,
				Intent data) {
			dispatchResult(fragment, requestCode, resultCode, data, this);
		}
	}
}
