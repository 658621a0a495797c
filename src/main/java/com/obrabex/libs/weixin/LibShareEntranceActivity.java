/*
 * Runs a WeChat share as a short-lived activity started for result from a fragment. It reads
 * app_id, a serialized share entity and the share_lite flag, sends the entity's request, then
 * waits. The result activity reports back through startSuccess, startCancel or startFailure. Their
 * SINGLE_TOP and CLEAR_TOP intents reach the waiting instance in onNewIntent, where result_code
 * 100, 102 or 101 becomes the activity result, with error_code attached to failures. firstResume,
 * saved across recreation, turns a second onResume with no outcome into a cancel.
 */
package com.obrabex.libs.weixin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obrabex.libs.weixin.entity.AbsWeixinShareEntity;

public class LibShareEntranceActivity extends Activity {

    private String appId;
    private AbsWeixinShareEntity shareEntity;
    /**
     * Passed to the entity's getReq to pick the request it builds; it is false when the extra is
     * absent.
     */
    private boolean shareLite;
    
    private boolean firstResume = true;
    
    /**
     * The fragment itself starts the activity for result, so the result comes back to that
     * fragment with requestCode.
     */
    public static void startForResult(Fragment sender, String appId, AbsWeixinShareEntity shareEntity,
            boolean shareLite, int requestCode) {
        Intent intent = new Intent(sender.getActivity(), LibShareEntranceActivity.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("share_entity", shareEntity);
        intent.putExtra("share_lite", shareLite);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP 
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sender.startActivityForResult(intent, requestCode);
    }
    
    public static void startSuccess(Activity activity) {
        start(activity, 100);
    }
    
    public static void startCancel(Activity activity) {
        start(activity, 102);
    }
    
    public static void startFailure(Activity activity) {
        start(activity, 101);
    }
    
    /**
     * Outcome intents carry only result_code; a fresh instance created from one has no app_id and
     * finishes with error 101.
     */
    private static void start(Activity activity, int resultCode) {
        Intent intent = new Intent(activity, LibShareEntranceActivity.class);
        intent.putExtra("result_code", resultCode);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP 
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!readParams()) {
            finishWithError(101);
            return;
        }
        // Sending only on a fresh start keeps a recreated instance from sharing a second time.
        if (savedInstanceState == null) {
            sendShare(appId, shareEntity);
        } else {
            firstResume = savedInstanceState.getBoolean("first_resume", true);
        }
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("first_resume", firstResume);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Maps 100 to success, 102 to cancel and 101 to error 100. Anything else, including the -1
        // default, becomes error 102.
        int ret = intent.getIntExtra("result_code", -1);
        if (100 == ret) {
            finishWithSuccess();
        } else if (102 == ret) {
            finishWithCancel();
        } else if (101 == ret) {
            finishWithError(100);
        } else {
            finishWithError(102);
        }
    }

    private boolean readParams() {
        appId = getIntent().getStringExtra("app_id");
        shareEntity = (AbsWeixinShareEntity)getIntent().getSerializableExtra("share_entity");
        shareLite = getIntent().getBooleanExtra("share_lite", false);
        return !TextUtils.isEmpty(appId) && shareEntity != null;
    }
    
    private void sendShare(String appId, AbsWeixinShareEntity shareEntity) {
        // Fails with 103 when WeChat is not installed and with 104 when sendReq returns false.
        // Otherwise the outcome comes later through onNewIntent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            finishWithError(103);
            return;
        }
        boolean ret = api.sendReq(shareEntity.getReq(shareLite));
        if (!ret) {
            finishWithError(104);
        }
    }
    
    private void finishWithSuccess() {
        setResult(100);
        finish();
    }
    
    private void finishWithCancel() {
        setResult(102);
        finish();
    }
    
    /**
     * Every failure is result 101, and the reason travels in the error_code extra, which
     * WeixinShareCmd reads back.
     */
    private void finishWithError(int errorCode) {
        Intent intent = new Intent();
        intent.putExtra("error_code", errorCode);
        setResult(101, intent);
        finish();
    }
}
