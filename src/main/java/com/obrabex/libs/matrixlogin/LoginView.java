/*
 * Compound view for phone-number login with an SMS code, done in two asynchronous steps. The
 * verify button checks the network and the phone number, remembers the phone and asks
 * PhoneVerifier to send a code, starting a 60-second countdown on success. Submit checks the
 * inputs again, exchanges phone and code for a token, then logs in through LoginManager and
 * reports success to the listener. The sendingCode and verifying flags block repeat requests while
 * a step is in flight and are cleared in that step's callbacks. setAppInfo has to be called first,
 * because both requests read appId and the code request reads activity.
 */
package com.obrabex.libs.matrixlogin;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.ChannelUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;
import com.obrabex.libs.phoneVerify.PhoneVerifier;

class LoginView extends RelativeLayout{
    
    //登录成功和手机协议受理接口
    public interface LoginListener {
		void onLoginSuccess();
        void onProtocolClicked();
    }
	
	private Button submitButton;
	private LoginListener listener;
	private EditText phoneEdit;
    private EditText verifyEdit;
    private Button verifyButton;
	
	/**
	 * Used only for isValidPhone, which both buttons reach through validatePhone.
	 */
	private QuickLogin phoneValidator;
	private String appId;
	private Activity activity;

	private CodeCountdownTimer codeTimer;

	//验证码请求中标志
    private boolean sendingCode = false;
    //输入验证码后拉取token二次验证中
    private boolean verifying = false;
    //获取验证码时的手机号
    private String requestedPhone;
	
	private LoginManager loginService;
	
	public LoginView(Context context) {
		super(context);
		initViews();
	}
	
	public LoginView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initViews();
	}
	
	public LoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.matrixlogin_login_view, this, true);
		ClickHandler handler = new ClickHandler();
		
		submitButton = (Button)findViewById(R.id.matrixlogin_submit_btn);
		submitButton.setOnClickListener(handler);
		TextView protocolText = (TextView)findViewById(R.id.matrixlogin_protocol_txt);
		protocolText.setOnClickListener(handler);
		// The label is the app name followed by a fixed suffix, so it follows each app's app_name
		// resource.
		protocolText.setText(getContext().getString(R.string.app_name) + "用户协议");
		
		verifyButton = (Button)findViewById(R.id.matrixlogin_verify_btn);
		verifyButton.setOnClickListener(handler);
		phoneEdit = (EditText)findViewById(R.id.matrixlogin_phone_edt);
		verifyEdit = (EditText)findViewById(R.id.matrixlogin_verify_edt);
		phoneValidator = new QuickLogin(getContext());
		
		loginService = LoginManager.getInstance(getContext());
	}

	private class ClickHandler implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.matrixlogin_verify_btn) {
				requestVerifyCode();
			} else if (v.getId() == R.id.matrixlogin_submit_btn) {
				submit();
			} else if (v.getId() == R.id.matrixlogin_protocol_txt) {
                notifyProtocolClicked();
            }
		}
	}

	private void submit() {
		// verifying covers the whole chain from code to login. The network is checked before the
		// inputs are read, so an offline tap only shows the network toast.
		if(verifying || !checkNetwork()) {
			return;
        }
		final String phone = phoneEdit.getText().toString().trim();
		if(!validatePhone(phone)) {
			return;
        }
		String code = verifyEdit.getText().toString().trim();
        if(TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getContext(), "你还没有输入验证码哦");
            return;
        }
        // The match check runs only after a code was requested here; with no requested phone, any
        // valid number is sent on.
        if(!TextUtils.isEmpty(requestedPhone) && !phone.equals(requestedPhone)) {
            ToastUtil.showToast(getContext(), "手机号与验证码不匹配，修改手机后要重新获取验证码哦");
            return ;
        }
        // Casts the view's own context, so the view must be inflated with an Activity context; the
        // code request uses the activity from setAppInfo instead.
        ChannelUtil.hideSoftKeyboard((Activity) getContext());
		verifyCode(phone, code);
	}
	
	private void verifyCode(final String phone, String code) {
		// Set before the async call. The wrong-code and failure branches clear it, while a token
		// leaves it set until login's callbacks clear it, so submit stays blocked through both
		// steps.
		verifying = true;
		PhoneVerifier.fetchVerifyToken(appId, "register", phone, code,
			new PhoneVerifier.VerifyTokenCallback() {
			
			@Override
			public void onToken(String token) {
				login(phone, token);
			}
			
			@Override
			public void onWrongCode() {
				verifying  = false;
				ToastUtil.showToast(getContext(), "请填写正确的验证码");
			}
			
			@Override
			public void onFailure() {
				verifying  = false;
				ToastUtil.showToast(getContext(), "验证码失效，请重试");
			}
		});
	}
	
	/**
	 * Reached only from onToken, with the token PhoneVerifier issued for this phone.
	 */
	private void login(final String phone, String token) {
		loginService.loginWithPhone(phone, token, new LoginManager.LoginListener() {
			
			@Override
			public void onSuccess() {
				verifying  = false;
				if (listener != null) {
					listener.onLoginSuccess();
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				verifying  = false;
				ToastUtil.showToast(getContext(), msg);
			}
		});
	}

    private void notifyProtocolClicked(){
        if(listener != null) {
            listener.onProtocolClicked();
        }
    }
	
	private void requestVerifyCode() {
        if(sendingCode || !checkNetwork()) {
            return ;
        }
        String phone = phoneEdit.getText().toString().trim();
		if(!validatePhone(phone)) {
			return ;
        }
        // Kept only once valid, so a refused number leaves the phone that submit compares against.
        requestedPhone = phone;
        ChannelUtil.hideSoftKeyboard(activity);
        requestSmsCode(requestedPhone);
    }


    private boolean checkNetwork() {
        if(!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showToast(getContext(), "亲，你的网络不给力，请检查网络");
            return false;
        }
        return true;
    }

    private boolean validatePhone(String phone) {
        if(!phoneValidator.isValidPhone(phone)) {
            ToastUtil.showToast(getContext(), "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * The parameter shadows the field of the same name and carries the value just stored in it.
     */
    private void requestSmsCode(String requestedPhone) {
        sendingCode = true;
        PhoneVerifier.verifyPhone(activity, requestedPhone, appId, "register",
                new PhoneVerifier.VerifyResultCallback() {
                    @Override
                    public void onSuccess() {
                        sendingCode = false;
                        // The verify button is disabled only after a code was actually sent; a
                        // failure leaves it clickable so the user can retry.
                        startCountdown();
                    }

                    @Override
                    public void onFailure() {
                        sendingCode = false;
                        ToastUtil.showToast(getContext(), "获取验证码失败，请重试");
                    }
                });
	}
	
	private void startCountdown() {
		// Runs 60 seconds in total with a tick each second; the constructor disables the verify
		// button before counting starts.
		codeTimer = new CodeCountdownTimer(60000, 1000);
		codeTimer.start();
	}
	
	public void setAppInfo(Activity activity,String appId) {
		this.appId = appId;
		this.activity = activity;
	}
	
	public void setListener(LoginListener listener) {
		this.listener = listener;
	}
	
	public void setSubmitBackground(int res) {
		// A value of 0 or less keeps the layout's own background, so a subclass can return 0 to
		// opt out.
		if (res > 0) {
			submitButton.setBackgroundResource(res);
		}
	}
	
	public void setPhoneIcon(int res) {
		if (res > 0) {
			ImageView phoneImg = (ImageView)findViewById(R.id.matrixlogin_phone_icon);
			phoneImg.setImageResource(res);
		}
	}
	
	public void setVerifyIcon(int res) {
		if (res > 0) {
			ImageView verifyImg = (ImageView)findViewById(R.id.matrixlogin_verify_icon);
			verifyImg.setImageResource(res);
		}
	}
	
	/**
	 * CountDownTimer.cancel does not run onFinish, so the button is left disabled;
	 * MatrixLoginActivity calls this from onDestroy.
	 */
	public void cancelCountdown() {
		if (codeTimer != null) {
			codeTimer.cancel();
		}
	}
	
	private class CodeCountdownTimer extends CountDownTimer {

		public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			verifyButton.setEnabled(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 45,800 ms left shows as 45s.
			int leftTimeInSeconds = (int) (millisUntilFinished / 1000);
			verifyButton.setText("重新获取"+String.valueOf(leftTimeInSeconds)+"s");
		}

		@Override
		public void onFinish() {
			verifyButton.setText(getContext()
					.getResources().getString(R.string.matrixlogin_fetch_verification_code));
			verifyButton.setEnabled(true);
		}
	}
}
