/*
 * Drives phone verification on top of PhoneVerifyApi. Each parseResponse turns a non-zero status
 * into a RuntimeException whose message is a code string, and onError reads that string back to
 * pick the outcome. In verifyPhone, status 2 opens SlideVerifyDialog, whose success or cancel then
 * reports to the same VerifyResultCallback. fetchVerifyToken maps the returned status to onToken,
 * onWrongCode or onFailure.
 */
package com.obrabex.libs.phoneVerify;

import android.app.Activity;

import com.obrabex.libs.phoneVerify.HttpRequest.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifier {

	public static interface VerifyResultCallback {
		void onSuccess();
		void onFailure();
	}

	public static interface VerifyTokenCallback {
		void onWrongCode();
		void onToken(String token);
		void onFailure();
	}

	/**
	 * 验证手机号（需验证码）
	 * @param activity 调用者所在Activity
	 * @param phone 手机号
	 * @param appId 应用ID
	 * @param type 验证类型，如"register"
	 * @param callback 验证成功或失败回调
	 */
	public static final void verifyPhone(final Activity activity, final String phone,
			final String appId, final String type, final VerifyResultCallback callback) {
		PhoneVerifyApi.sendCode(appId, type, phone,
			new RequestCallback<Object>() {
				@Override
				public Object parseResponse(JSONObject response) throws JSONException {
					// Status 0 succeeds with no payload. Status 2 is marked "1000", and every
					// other value is marked "2000", which ends in onFailure. A missing status key
					// throws JSONException and also ends in onFailure.
					int status = response.getInt("status");
					if (0 == status) {
						return null;
					}
					else if (2 == status) {
						// 需要滑块验证
						throw new RuntimeException("1000");
					}
					else {
						throw new RuntimeException("2000");
					}
				}

				@Override
				public void onSuccess(Object result) {
					if (null != callback) {
						callback.onSuccess();
					}
				}

				@Override
				public void onError(Exception error) {
					// Only the "1000" marker opens the slider dialog. This runs on the Handler's
					// thread, and the dialog is shown on the Activity that was passed in.
					if (null != error && "1000".equals(error.getMessage())) {
						showVerifyDialog(activity, phone, appId, type, callback);
					}
					else {
						if (null != callback) {
							callback.onFailure();
						}
					}
				}
		});
	}

	private static final void showVerifyDialog(final Activity activity, final String phone,
			final String appId, final String type, final VerifyResultCallback callback) {
		SlideVerifyDialog dialog = new SlideVerifyDialog(appId, phone, type,
			new SlideVerifyDialog.DialogCallback() {
				@Override
				public void onSuccess() {
					if (null != callback) {
						callback.onSuccess();
					}
				}

				@Override
				public void onCancel() {
					if (null != callback) {
						callback.onFailure();
					}
				}
		});
		dialog.show(activity);
	}

	/**
	 * 校验验证码，获取验证token
	 * @param appId 应用ID
	 * @param type 验证类型，如"register"
	 * @param phone 手机号
	 * @param verifyCode 验证码
	 * @param callback 验证成功或失败回调
	 */
	public static final void fetchVerifyToken(final String appId, final String type,
			final String phone, final String verifyCode, final VerifyTokenCallback callback) {
		PhoneVerifyApi.checkCode(appId, type, phone, verifyCode,
			new RequestCallback<String>() {
				@Override
				public String parseResponse(JSONObject response) throws JSONException {
					// Status 0 yields verifySucceedToken. Status 1 maps to "1000", status 2 to
					// "1001", and any other value to "2000".
					int status = response.getInt("status");
					if (0 == status) {// 成功
						return response.getString("verifySucceedToken");
					}
					else if (1 == status) {
						throw new RuntimeException("1000");
					}
					else if (2 == status) {
						throw new RuntimeException("1001");
					}
					else {
						throw new RuntimeException("2000");
					}
				}

				@Override
				public void onSuccess(String result) {
					dispatchToken(result);
				}

				private void dispatchToken(String token) {
					if (null != callback) {
						callback.onToken(token);
					}
				}

				@Override
				public void onError(Exception error) {
					// Only "1001" (status 2) is reported as onFailure. Status 1, other statuses,
					// JSON errors and network errors such as a timeout all end in onWrongCode.
					if (null != error && "1001".equals(error.getMessage())) {
						if (null != callback) {
							callback.onFailure();
						}
					}
					else {
						if (null != callback) {
							callback.onWrongCode();
						}
					}
				}
		});
	}

}
