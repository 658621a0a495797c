/*
 * Phone-number registration screen: the user enters a number, asks for a verification code, then
 * submits the number, code and password. One ClickHandler receives every click and dispatches by
 * view id to requestCode or submitRegister. Each of those first runs an AccountValidator check,
 * then shows the loading indicator and calls the account API with a callback that dismisses it. A
 * successful code request starts RefetchCodeTimer, which keeps the fetch button disabled and shows
 * the seconds left; onDestroy cancels the timer. A phone number passed through startWithPhone is
 * prefilled into the phone field.
 */
package com.obrabex.libs.carins.service.account.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.cfg.Config;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.carins.common.utils.PageStatistics;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.insuranceBase.util.KeyboardUtil;
import com.obrabex.libs.insuranceBase.view.ColorButton;
import com.obrabex.libs.carins.service.account.AccountStatistics;
import com.obrabex.libs.carins.service.account.util.PasswordTextWatcher;
import com.obrabex.libs.carins.service.account.util.PhoneTextWatcher;
import com.obrabex.libs.carins.service.account.util.AccountValidator;
import com.obrabex.libs.insuranceAccount.AccountApi;
import com.obrabex.libs.carins.service.init.AppInitHelper;
import com.obrabex.libs.insuranceWeb.WebLauncher;

public class PhoneRegisterActivity extends BaseActivity {

    //enter display

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PhoneRegisterActivity.class);
        activity.startActivity(intent);

        AccountStatistics.report(activity, "pv_phone_register");
    }

    public static void startWithPhone(Activity activity, String phoneNumber) {
        Intent intent = new Intent(activity, PhoneRegisterActivity.class);
        // The key must match the one readIntentPhone reads; a null or empty value leaves the phone
        // field blank.
        intent.putExtra("intent_key_phone_number", phoneNumber);
        activity.startActivity(intent);

        AccountStatistics.report(activity, "pv_phone_register");
    }

    //variable
    private String phoneNumber;

    //UI

    private ImageView userIcon;
    private TextView agreementText;
    EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    /**
     * Disabled and relabelled by RefetchCodeTimer while a countdown runs.
     */
    ColorButton fetchCodeButton;
    /**
     * At most one timer is kept here: startCountdown cancels the previous one before replacing it,
     * and onDestroy cancels the last one.
     */
    private CountDownTimer countdownTimer;

    //event
    private ClickHandler clickListener = new ClickHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_phone_register);

        // The extra must be read before initContent, which prefills the phone field from it.
        readIntentPhone();
        initViews();

        // Reports the page view from the screen itself, in addition to the report made by start
        // and startWithPhone.
        AppInitHelper.report(this, "pv_phone_register");
    }

    private void readIntentPhone() {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("intent_key_phone_number");
    }

    private void initViews() {
        initTitleBar();
        initContent();
    }

    private void initTitleBar() {
        findViewById(R.id.title_bar_txt_back).setOnClickListener(clickListener);
        TextView titleText = (TextView) findViewById(R.id.title_bar_txt_title);
        titleText.setText(getResources().getString(R.string.account_text_register));
    }

    private void initContent() {
        userIcon = (ImageView) findViewById(R.id.phone_register_img_user_icon);
        phoneEdit = (EditText) findViewById(R.id.user_info_input_edit_phone_number);
        codeEdit = (EditText) findViewById(R.id.user_info_input_edit_code);
        passwordEdit = (EditText) findViewById(R.id.user_info_input_edit_password);
        agreementText = (TextView) findViewById(R.id.phone_register_txt_agreement);
        fetchCodeButton = (ColorButton) findViewById(R.id.user_info_input_btn_fetch_code);

        findViewById(R.id.phone_register_btn_register).setOnClickListener(clickListener);
        findViewById(R.id.phone_register_txt_login).setOnClickListener(clickListener);
        userIcon.setOnClickListener(clickListener);
        fetchCodeButton.setOnClickListener(clickListener);

        phoneEdit.addTextChangedListener(new PhoneTextWatcher(phoneEdit));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(passwordEdit));

        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
            // Puts the cursor after the prefilled number, e.g. at index 11 for an 11-digit number.
            phoneEdit.setSelection(phoneNumber.length());
        }

        setAgreementLink();
    }

    private void setAgreementLink() {
        String text = agreementText.getText().toString();
        int startIdx = text.indexOf("《");
        int endIdx = text.indexOf("》") + 1;
        if(endIdx > text.length()) {
            return;
        }

        SpannableString string = new SpannableString(text);
        AgreementSpan span = new AgreementSpan();
        string.setSpan(span, startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(string);
        // LinkMovementMethod routes taps on the text to AgreementSpan.onClick; without it the span
        // is drawn but does not react.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onPause() {
        PageStatistics.onPagePause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps pending ticks from touching the button of a destroyed screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    final void startCountdown() {
        String txt = getResources().getString(R.string.account_text_refetch_code);
        // Cancelling first means a second successful request restarts the wait, instead of running
        // two timers that both write to the button.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // 60000 ms in total with a tick every 1000 ms; the refetch label is read now so that
        // onFinish can restore it.
        countdownTimer = new RefetchCodeTimer(this, 60000, 1000, txt);
        countdownTimer.start();
    }

    final void requestCode() {
        String phoneNumber = phoneEdit.getText().toString();
        // Any non-zero result stops here, before the loading indicator appears, so this path needs
        // no dismiss.
        int ret = AccountValidator.checkPhone(this, phoneNumber);
        if(ret != 0) {
            return;
        }
        // This show is paired with a dismiss in both branches of FetchCodeCallback.
        LoadingHelper.show(this);
        AccountApi.fetchCode(phoneNumber, new FetchCodeCallback(this));
    }

    final void submitRegister() {
        String phoneNumber = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // All three fields are validated together; a non-zero result stops here and nothing is
        // sent.
        int ret = AccountValidator.checkRegister(this, phoneNumber, code, password);
        if(ret != 0) {
            return;
        }

        LoadingHelper.show(this);
        // RegisterCallback dismisses the indicator on both success and error; success also closes
        // this screen.
        RegisterApi.register(phoneNumber, code, password, new RegisterCallback(this));
    }

    /**
     * Static and holding the activity explicitly; a single instance serves every clickable view,
     * dispatching on the view id.
     */
    static class ClickHandler implements View.OnClickListener {
        private final PhoneRegisterActivity activity;

        ClickHandler(PhoneRegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The login link and the back button both just close this screen, returning to
            // whatever started it.
            if (id == R.id.title_bar_txt_back || id == R.id.phone_register_txt_login) {
                activity.finish();
            } else if (id == R.id.phone_register_btn_register) {
                activity.submitRegister();
            } else if (id == R.id.user_info_input_btn_fetch_code) {
                activity.requestCode();
            } else if (id == R.id.phone_register_img_user_icon) {
                // Tapping the user icon only hides the soft keyboard.
                KeyboardUtil.hideKeyboard(activity);
            }
        }
    }

    /** 《the user agreement》 opens its page. */
    class AgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // Inner rather than static so it can use the enclosing activity to open the page; the
            // address is BASE_URL plus a fixed path.
            WebLauncher.open(PhoneRegisterActivity.this, Config.BASE_URL + "/help/user-agreement.html");
        }
    }

    static class RefetchCodeTimer extends CountDownTimer {
        private final PhoneRegisterActivity activity;
        private final String refetchText;

        RefetchCodeTimer(PhoneRegisterActivity activity, long millisInFuture, long countDownInterval, String refetchText) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
            this.refetchText = refetchText;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick disables the button again and shows the whole seconds left, e.g. 45500 ms
            // remaining shows 45秒.
            activity.fetchCodeButton.setEnabled(false);
            activity.fetchCodeButton.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // When the time runs out, the button is enabled again with the label that
            // startCountdown read.
            activity.fetchCodeButton.setEnabled(true);
            activity.fetchCodeButton.setText(refetchText);
        }
    }

    /** A sent code starts the countdown before another may be asked for. */
    static class FetchCodeCallback implements AccountApi.CodeCallback {
        private final PhoneRegisterActivity activity;

        FetchCodeCallback(PhoneRegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            LoadingHelper.dismiss();
            activity.startCountdown();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // On failure no countdown starts, and the message from the error is shown.
            LoadingHelper.dismiss();
            ToastUtil.show(activity, errMsg);
        }
    }

    static class RegisterCallback implements RegisterApi.Callback {
        private final PhoneRegisterActivity activity;

        RegisterCallback(PhoneRegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRegistered() {
            // Success shows a fixed confirmation toast and closes the screen.
            LoadingHelper.dismiss();
            ToastUtil.show(activity, "注册成功");
            activity.finish();
        }

        @Override
        public void onError(int code, String message) {
            // Errors keep the screen open with the entered values, so the user can correct them
            // and submit again.
            LoadingHelper.dismiss();
            ToastUtil.show(activity, message);
        }
    }
}
