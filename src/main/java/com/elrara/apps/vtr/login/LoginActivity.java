/*
 * Phone-number login screen. The user requests a verification code, types it in, and LoginService
 * swaps it for a verify token and then a login. LoginClickListener routes the four clickable views
 * to submit, getVerificationCode, openAgreement or finish. Two flags stop overlapping requests:
 * codeRequested stays true from a code request until it fails or the 60-second countdown ends, and
 * loggingIn stays true until LoginCallback hears back. lastPhone binds the entered code to the
 * number it was sent to, and a successful login closes the screen with RESULT_OK.
 */
package com.elrara.apps.vtr.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.browser.BrowserActivity;
import com.elrara.apps.vtr.config.ServerConfig;
import com.elrara.libs.common.BaseActivity;
import com.obrabex.libs.insuranceBase.util.KeyboardUtil;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;
import com.obrabex.libs.matrixlogin.LoginManager;
import com.obrabex.libs.matrixlogin.QuickLogin;
import com.obrabex.libs.phoneVerify.PhoneVerifier;

public class LoginActivity extends BaseActivity {

    /**
     * Set by requestCode and cleared only by CodeCallback.onFailure or
     * CodeCountDownTimer.onFinish. While true, getVerificationCode returns at once.
     */
    boolean codeRequested = false;

    /**
     * CodeCountDownTimer disables this button and rewrites its label each second.
     */
    Button getCodeButton;
    /**
     * Set by doLogin and cleared by either LoginCallback outcome. While true, submit ignores taps.
     */
    boolean loggingIn = false;

    private EditText phoneInput, codeInput;
    /**
     * Holds the number the last code was requested for. It stays null until the first request, and
     * then submit skips the number-match check.
     */
    private String lastPhone;
    private CodeCountDownTimer countDownTimer;
    private PhoneValidator validator;
    private LoginService loginService;

    /**
     * 513 is the request code the calling activity sees with RESULT_OK when login succeeds.
     */
    public static void launch(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivityForResult(intent, 513);
    }

    private void initViews() {
        LoginClickListener clickListener = new LoginClickListener(this);
        View actionButton = findViewById(R.id.title_bar_button_action);
        actionButton.setOnClickListener(clickListener);

        TextView titleView = (TextView) findViewById(R.id.title_bar_title);
        titleView.setText("\u767b\u5f55");

        View agreeView = findViewById(R.id.tv_agree_clause);
        agreeView.setOnClickListener(clickListener);

        View mainButton = findViewById(R.id.btn_login);
        mainButton.setOnClickListener(clickListener);

        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(clickListener);

        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_yanzhengma);

        validator = new PhoneValidator(this);
        // LoginService is a process-wide singleton, so every login screen shares one LoginManager.
        loginService = LoginService.getInstance(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a code was sent. Cancelling stops ticks that would write to
        // a destroyed screen's button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtil.hideKeyboard(this);
    }

    /**
     * The checks run in order: pending login, network, phone rule, non-empty code, then phone
     * match. For example, if a code went to number A and the user then edits the field to B,
     * submit shows a toast and stops until a new code is requested.
     */
    void submit() {
        if (loggingIn || !checkNetwork()) return;
        String phone = phoneInput.getText().toString().trim();
        if (!checkPhone(phone)) return;
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, "\u4f60\u8fd8\u6ca1\u6709\u8f93\u5165\u9a8c\u8bc1\u7801\u54e6");
            return;
        }
        // The code was requested for another phone number
        if (!TextUtils.isEmpty(lastPhone)) {
            if (!phone.equals(lastPhone)) {
                ToastUtil.showToast(this, "\u624b\u673a\u53f7\u4e0e\u9a8c\u8bc1\u7801\u4e0d\u5339\u914d\uff0c\u4fee\u6539\u624b\u673a\u540e\u8981\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801\u54e6");
                return;
            }
        }
        KeyboardUtil.hideKeyboard(this);
        doLogin(phone, code);
    }

    private boolean checkPhone(String phone) {
        if (!validator.isValidPhone(phone)) {
            ToastUtil.showToast(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
            return false;
        }
        return true;
    }

    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, R.string.error_no_connection);
            return false;
        }
        return true;
    }

    private void doLogin(String phone, String code) {
        // The flag is set before the asynchronous call, so a second tap during the request returns
        // at the top of submit.
        loggingIn = true;
        loginService.login(phone, code, new LoginCallback(this));
    }

    void getVerificationCode() {
        if (codeRequested || !checkNetwork()) return;
        String phone = phoneInput.getText().toString().trim();
        if (!checkPhone(phone)) return;
        // lastPhone is recorded before the request and kept even if sending fails. Submit then
        // still expects this number.
        lastPhone = phone;
        KeyboardUtil.hideKeyboard(this);
        requestCode(lastPhone);
    }

    private void requestCode(String phone) {
        codeRequested = true;
        validator.requestCode(phone, new CodeCallback(this));
    }

    void openAgreement() {
        BrowserActivity.start(this, "\u7528\u6237\u534f\u8bae", ServerConfig.baseUrl + "/agreement.html");
    }

    void startCountDown() {
        // 60000 ms with 1000 ms ticks gives a 60-second countdown that updates once per second. It
        // starts only after CodeCallback reports success.
        countDownTimer = new CodeCountDownTimer(this, 60000, 1000);
        countDownTimer.start();
    }

    static class LoginClickListener implements View.OnClickListener {
        private final LoginActivity activity;

        LoginClickListener(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Views are dispatched by id. A click from any other id does nothing.
            int id = v.getId();
            if (id == R.id.btn_login) {
                activity.submit();
            } else if (id == R.id.btn_get_code) {
                activity.getVerificationCode();
            } else if (id == R.id.tv_agree_clause) {
                activity.openAgreement();
            } else if (id == R.id.title_bar_button_action) {
                activity.finish();
            }
        }
    }

    /**
     * The phone rule of matrixlogin; codes are sent by the phone verification service.
     */
    static class PhoneValidator {
        private final LoginActivity activity;
        private final QuickLogin quickLogin;

        PhoneValidator(LoginActivity activity) {
            this.activity = activity;
            this.quickLogin = new QuickLogin(activity);
        }

        boolean isValidPhone(String phone) {
            return quickLogin.isValidPhone(phone);
        }

        void requestCode(String phone, CodeCallback callback) {
            // Same argument order as matrixlogin's LoginView.
            PhoneVerifier.verifyPhone(activity, phone, LoginService.APP_ID, "register", callback);
        }
    }

    /**
     * Checks the code for a verify token, then logs in with it (matrixlogin's LoginManager).
     */
    static class LoginService {
        /**
         * The same app id and the "register" type are used both to send the code and to fetch the
         * verify token, so the two calls must stay in step.
         */
        static final String APP_ID = "1001";
        private static LoginService instance;
        private final LoginManager loginManager;

        private LoginService(LoginManager loginManager) {
            this.loginManager = loginManager;
        }

        /**
         * Lazily created under the class lock. The LoginManager comes from the activity passed on
         * the first call, and later screens reuse it.
         */
        static synchronized LoginService getInstance(Activity activity) {
            if (instance == null) {
                instance = new LoginService(LoginManager.getInstance(activity));
            }
            return instance;
        }

        /**
         * Two steps: the code is exchanged for a verify token, then LoginManager logs in with
         * phone and token. A wrong code and any other failure reach callback.onFailure with codes
         * 1 and 100, and the message is shown as a toast.
         */
        void login(final String phone, String code, final LoginCallback callback) {
            PhoneVerifier.fetchVerifyToken(APP_ID, "register", phone, code, new PhoneVerifier.VerifyTokenCallback() {
                @Override
                public void onToken(String token) {
                    loginManager.loginWithPhone(phone, token, callback);
                }

                @Override
                public void onWrongCode() {
                    callback.onFailure(1, "请填写正确的验证码");
                }

                @Override
                public void onFailure() {
                    callback.onFailure(100, "验证码失效，请重试");
                }
            });
        }
    }

    static class LoginCallback implements LoginManager.LoginListener {
        private final LoginActivity activity;

        LoginCallback(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            // The flag is cleared before the finishing check, so it resets even when the screen is
            // closing.
            activity.loggingIn = false;
            if (!activity.isFinishing()) {
                activity.setResult(RESULT_OK);
                activity.finish();
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            activity.loggingIn = false;
            ToastUtil.showToast(activity, errorMessage);
        }
    }

    static class CodeCallback implements PhoneVerifier.VerifyResultCallback {
        private final LoginActivity activity;

        CodeCallback(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            // The countdown begins only once the code was sent, and codeRequested stays true until
            // it ends.
            activity.startCountDown();
        }

        @Override
        public void onFailure() {
            // Clearing the flag lets the user tap the button again at once. No countdown runs
            // after a failed request.
            activity.codeRequested = false;
            ToastUtil.showToast(activity, "获取验证码失败，请重试");
        }
    }

    /**
     * Keeps the code button disabled while it counts down; at the end a new code may be requested.
     */
    static class CodeCountDownTimer extends CountDownTimer {
        private final LoginActivity activity;

        CodeCountDownTimer(LoginActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
            // The button is disabled at construction, before start is called, so it cannot be
            // tapped between the two calls.
            activity.getCodeButton.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label shows whole seconds: 59400 ms left gives 59400 / 1000 = 59.
            activity.getCodeButton.setText("重新获取" + (millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // The countdown end restores the label, re-enables the button and allows a new code
            // request.
            activity.getCodeButton.setText(R.string.matrixlogin_fetch_verification_code);
            activity.getCodeButton.setEnabled(true);
            activity.codeRequested = false;
        }
    }
}
