/*
 * A trampoline Activity for the car-insurance flow. The static start, exitAndGoPay and exit
 * helpers each build an Intent to this class with a "key_action" extra, and dispatchIntent routes
 * on that extra in onCreate. "start" launches the insurance flow through CarInsurancePayHelper
 * with request code 1004. "exit_and_go_pay" hands the order id to CarInsurancePayHelper.goPay and
 * finishes, and "action_exit" only finishes. A result arriving in onActivityResult flushes stat
 * logs and finishes, and onDestroy clears the static carTypes, flushes logs and releases
 * CarBindManager.
 */
package com.obrabex.libs.carins.module.carInsurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.module.carInsurance.info.CarBindManager;
import com.obrabex.libs.carins.service.log.AppLogger;

import java.util.List;

public class CarInsuranceEntranceActivity extends BaseActivity {
		
	private static List<CarInfoEntity.CarType> carTypes = null;
	
	/**
	 * Records the caller's source tag before launching. A non-Activity context gets
	 * FLAG_ACTIVITY_NEW_TASK, because startActivity from outside an Activity needs a task.
	 * CLEAR_TOP removes any activities stacked above an existing instance of this Activity.
	 */
	public static void start(Context context, String from) {
		logAction(from);
		Intent intent = new Intent(context, CarInsuranceEntranceActivity.class);
		intent.putExtra("key_action", "start");
		if (context instanceof Activity) {
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * payAndExit reads the order_id extra. An empty id still finishes this Activity, but goPay is
	 * not called.
	 */
	public static void exitAndGoPay(Activity context, String orderId) {
		Intent intent = new Intent(context, CarInsuranceEntranceActivity.class);
		intent.putExtra("order_id", orderId);
		intent.putExtra("key_action", "exit_and_go_pay");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Uses the same CLEAR_TOP route as exitAndGoPay, with an action that only finishes this
	 * Activity.
	 */
	public static void exit(Activity context) {
		Intent intent = new Intent(context, CarInsuranceEntranceActivity.class);
		intent.putExtra("key_action", "action_exit");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the Activity is being recreated after its state was saved.
		// Instead of resuming mid-flow, it flushes stats and closes.
		if (savedInstanceState != null) {
			sendLogs();
			finishWithLog();
		} else {
			dispatchIntent(getIntent());
		}
	}
	
	/**
	 * A missing or empty action finishes at once. A non-empty action matching none of the three
	 * values does nothing and leaves the Activity open.
	 */
	private void dispatchIntent(Intent intent) {
		String action = intent.getStringExtra("key_action");
		if (TextUtils.isEmpty(action)) {
			finishWithLog();
		} else {
			boolean isRequestLocalCarInfo = false;
			if ("start".equals(action)) {
				// startInsuranceFlow always returns true, so this flag stays false for "start" and
				// the second launch below does not run.
				isRequestLocalCarInfo = ! startInsuranceFlow(intent);
			} else if ("exit_and_go_pay".equals(action)) {
				payAndExit(intent);
			} else if ("action_exit".equals(action)) {
				finishWithLog();
			}
			if (isRequestLocalCarInfo) {
				CarInsurancePayHelper.startInsurance(this, 1004);
			}
		}
	}

	private boolean startInsuranceFlow(Intent intent) {
		// Request code 1004 routes the result to onActivityResult, which finishes this Activity
		// whatever code comes back.
		CarInsurancePayHelper.startInsurance(this, 1004);
		return true;
	}
	
	/**
	 * Both branches finish. The returned value is true only when a non-empty order id was passed
	 * to goPay.
	 */
	private boolean payAndExit(Intent intent) {
		boolean hasBinded = false;
		String orderId = intent.getStringExtra("order_id");
		if (! TextUtils.isEmpty(orderId)) {
			CarInsurancePayHelper.goPay(this, orderId);
			finishWithLog();
			hasBinded = true;
		} else {
			finishWithLog();
		}
		return hasBinded;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		sendLogs();
		finishWithLog();
	}
	private void finishWithLog() {
		AppLogger.log("CarInsuranceLog", "car insurance exit");
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// The list is static, so clearing it here stops it from outliving this Activity.
		carTypes = null;
		sendLogs();
		CarBindManager.release();
		super.onDestroy();
	}

	private static void logAction(String action) {
		CarInsuranceStat.log(action);
	}
	
	private static void sendLogs() {
		CarInsuranceStat.flush();
	}

}
