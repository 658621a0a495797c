/*
 * Runs a WeChat payment as a short-lived activity. onCreate reads app_id and a serialized pay
 * entity, sends the entity's request, and the instance then waits for an outcome intent whose
 * result extra is 100, 101 or 102. With SINGLE_TOP and CLEAR_TOP, those intents land in
 * onNewIntent of the waiting instance. There it sets the matching result, attaching error_code for
 * failures, and finishes. firstResume is saved across recreation, and a second onResume with no
 * outcome is handled as a cancel.
 */
package com.obrabex.libs.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obrabex.libs.weixin.entity.WeixinPayEntity;

public class LibPayEntranceActivity extends Activity {

    private String appId;
    private WeixinPayEntity payEntity;
    
    /**
     * Set true in the instance initializer and cleared by the first onResume.
     */
    private boolean firstResume;
    
    {
        firstResume = true;
    }
    
    /**
     * This failure intent carries no error_code extra, so onNewIntent falls back to error 100.
     */
    public static void startFailure(Activity activity) {
        Intent intent = new Intent(activity, LibPayEntranceActivity.class);
        intent.putExtra("result", 101);
        // CLEAR_TOP removes activities stacked above an existing instance, and SINGLE_TOP then
        // gives it this intent through onNewIntent.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP 
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    
    public static void startCancel(Activity activity) {
        Intent intent = new Intent(activity, LibPayEntranceActivity.class);
        intent.putExtra("result", 102);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP 
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing app_id or pay entity ends the activity with error 102 before any request is
        // sent.
        if (!readParams()) {
            finishWithError(102);
            return;
        }
        if (savedInstanceState == null) {
            sendPayRequest();
        } else {
            firstResume = savedInstanceState.getBoolean("first_resume", true);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("first_resume", firstResume);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Resumed again without a result delivered through onNewIntent
        if (!firstResume) {
            // Sends the cancel as an outcome intent to this same activity, so onNewIntent maps
            // result 102 to a cancel result.
            startCancel(this);
        } else {
            firstResume = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Maps the outcome: 100 to success, 102 to cancel, and 101 to error with the sender's
        // error_code (default 100). Anything else, including the -1 default, becomes error 103.
        int ret = intent.getIntExtra("result", -1);
        if (100 == ret) {
            finishWithSuccess();
        } else if (102 == ret) {
            finishWithCancel();
        } else if (101 == ret) {
            int code = intent.getIntExtra("error_code", 100);
            finishWithError(code);
        } else {
            finishWithError(103);
        }
    }

    private void sendPayRequest() {
        // Fails with 105 when registerApp or sendReq returns false and with 101 when WeChat is not
        // installed. On success no result is set, and the outcome arrives later through
        // onNewIntent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        boolean ret = api.registerApp(appId);
        if (!ret) {
            finishWithError(105);
            return;
        }
        if (!api.isWXAppInstalled()) {
            finishWithError(101);
            return;
        }
        ret = api.sendReq(payEntity.getReq());
        if (!ret) {
            finishWithError(105);
        }
    }
    
    private boolean readParams() {
        appId = getIntent().getStringExtra("app_id");
        payEntity = (WeixinPayEntity)getIntent().getSerializableExtra("pay_entity");
        return !TextUtils.isEmpty(appId) && payEntity != null;
    }
    
    private void finishWithError(int errorCode) {
        Intent intent = new Intent();
        intent.putExtra("error_code", errorCode);
        setResult(101, intent);
        finish();
    }
    
    private void finishWithSuccess() {
        setResult(100);
        finish();
    }
    
    private void finishWithCancel() {
        setResult(102);
        finish();
    }
}
