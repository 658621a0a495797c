/*
 * Runs a WeChat sign-in round trip as a short-lived activity. It is started with app_id, scope and
 * state extras and sends an auth request through the SDK. It then waits for the result activity to
 * start it again, through the static starters, with result_code 10, 11 or 12. Those starters use
 * FLAG_ACTIVITY_SINGLE_TOP, so the outcome reaches the waiting instance in onNewIntent, which sets
 * the matching result and finishes. The firstResume flag is kept across recreation in the saved
 * state, and a second onResume with no outcome is treated as a cancel.
 */
package com.obrabex.libs.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LibLoginEntranceActivity extends Activity {
    
    /**
     * Request parameters come from the launching intent; if any is empty, onCreate finishes with
     * error 101.
     */
    private String appId;
    private String scope;
    private String state;
    
    /**
     * Starts true and is cleared by the first onResume, so any later onResume while this instance
     * still runs reads as the user backing out.
     */
    private boolean firstResume = true;
    
    /**
     * Reports a successful sign-in: result_code 10 plus the token, which onNewIntent returns as
     * result 10 with a login_token extra.
     */
    public static void startWithToken(Activity activity, String loginToken) {
        Intent intent = new Intent(activity, LibLoginEntranceActivity.class);
        intent.putExtra("result_code", 10);
        intent.putExtra("login_token", loginToken);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void startCancel(Activity activity) {
        startWithCode(activity, 12);
    }
    
    public static void startError(Activity activity) {
        startWithCode(activity, 11);
    }

    /**
     * SINGLE_TOP hands this intent to an instance already on top through onNewIntent. A fresh
     * instance created from it has no app_id and finishes with error 101.
     */
    private static void startWithCode(Activity activity, int resultCode) {
        Intent intent = new Intent(activity, LibLoginEntranceActivity.class);
        intent.putExtra("result_code", resultCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!readParams()) {
            finishWithError(101);
            return;
        }
        
        // Only a fresh start sends the request; a recreated instance already has one out, so it
        // just restores the flag.
        if (savedInstanceState == null) {
            requestAuth();
        } else {
            firstResume = savedInstanceState.getBoolean("is_first_resume", true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_first_resume", firstResume);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Resumed again without a result delivered through onNewIntent
        if (!firstResume) {
            finishWithCancel();
        } else {
            firstResume = false;
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // With no parameters, this instance has nothing pending, so it finishes without setting a
        // result.
        if (!hasRequiredParams()) {
            finish();
            return;
        }
        // Maps the outcome as follows: 12 to cancel, 11 to error 100, and 10 to the token, or to
        // error 102 if the token is empty. Anything else, including the -1 default, just finishes.
        int resultCode = intent.getIntExtra("result_code", -1);
        if (12 == resultCode) {
            finishWithCancel();
        } else if (11 == resultCode) {
            finishWithError(100);
        } else if (10 == resultCode) {
            String token = intent.getStringExtra("login_token");
            if (TextUtils.isEmpty(token)) {
                finishWithError(102);
            } else {
                finishWithToken(token);
            }
        } else {
            finish();
        }
    }
    
    private boolean hasRequiredParams() {
        return !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(scope)
                && !TextUtils.isEmpty(state);
    }
    
    private boolean readParams() {
        appId = getIntent().getStringExtra("app_id");
        scope = getIntent().getStringExtra("scope");
        state = getIntent().getStringExtra("state");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(scope) && !TextUtils.isEmpty(state);
    }
    
    private void requestAuth() {
        // Fails with 103 when WeChat is not installed and with 104 when sendReq returns false. On
        // success the flag stays true, so the onResume that follows onCreate only clears it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            finishWithError(103);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        boolean send = api.sendReq(req);
        if (!send) {
            finishWithError(104);
        } else {
            firstResume = true;
        }
    }

    /**
     * Every failure is result 11, and the reason travels in the error_code extra of the result
     * intent.
     */
    private void finishWithError(int errorCode) {
        Intent intent = new Intent();
        intent.putExtra("error_code", errorCode);
        setResult(11, intent);
        finish();
    }
    
    private void finishWithToken(String token) {
        Intent intent = new Intent();
        intent.putExtra("login_token", token);
        setResult(10, intent);
        finish();
    }
    
    private void finishWithCancel() {
        setResult(12);
        finish();
    }
}
