/*
 * Base login screen whose subclasses supply the title bar's right text, the submit background, the
 * icons, the app id and an optional extra view. The activity places a LoginView configured with
 * these values. A successful login shows a toast and closes the screen, and taps on the protocol
 * text are forwarded to the subclass. The view's countdown is cancelled in onDestroy so it stops
 * updating the button once the screen is gone.
 */
package com.obrabex.libs.matrixlogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.ChannelUtil;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

public abstract class MatrixLoginActivity extends BaseActivity {
	
	private LoginView loginView;
	protected abstract String getRightText();
	protected abstract int getSubmitBackground();
	protected abstract void onProtocolClicked();
	protected abstract int getPhoneIconRes();
	protected abstract int getVerifyIconRes();
	protected abstract String getAppId();
	/**
	 * Returns null by default, which leaves the extra layout empty.
	 */
	protected View getOtherView() {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matrixlogin_login_activity);
		setupViews();
	}
	
	private void setupViews(){
		TitleBarHolder holder = new TitleBarHolder(getWindow().getDecorView());
		holder.getTitleText().setText("登录");
		holder.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String rightText = getRightText();
		if (!TextUtils.isEmpty(rightText)) {
			holder.getRightText().setText(rightText);
		}
		
		FrameLayout otherLayout = (FrameLayout)this.findViewById(R.id.matrixlogin_other_layout);
		View otherView = getOtherView();
		if (otherView != null) {//不为空
			otherLayout.addView(otherView);
		}
		
		loginView = (LoginView)findViewById(R.id.matrixlogin_loginview);
		// Gives LoginView the activity and the app id that its code and token requests read.
		loginView.setAppInfo(this, this.getAppId());
		LoginView.LoginListener listener = new LoginView.LoginListener() {
			
			@Override
			public void onLoginSuccess() {
				// The login reply arrives asynchronously and may come after the screen was closed
				// or destroyed; in that case this check skips the toast and the second finish.
				if (!hasBeenDestroyed() && !isFinishing()) {
					ToastUtil.showToast(MatrixLoginActivity.this, "登录成功");
					finish();
				}
			}
			
			@Override
			public void onProtocolClicked() {
				MatrixLoginActivity.this.onProtocolClicked();
			}
		};
		loginView.setListener(listener);
		loginView.setSubmitBackground(getSubmitBackground());
		loginView.setPhoneIcon(getPhoneIconRes());
		loginView.setVerifyIcon(getVerifyIconRes());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ChannelUtil.hideSoftKeyboard(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loginView.cancelCountdown();
	}
	
}
