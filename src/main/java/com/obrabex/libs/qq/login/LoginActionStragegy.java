/*
 * QQ login strategy built on the Tencent SDK. start calls login with the app id and scope, and the
 * host activity forwards results to onActivityResult, which hands the login data to the SDK. One
 * cached listener turns the SDK outcome into the host activity's result, and on success puts a
 * QQAccountEntity with the open id, token and expiry in the result extra. The activity then
 * finishes.
 */
package com.obrabex.libs.qq.login;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obrabex.libs.qq.AbsQQActionStragegy;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActionStragegy extends AbsQQActionStragegy {

    /**
     * Callers must compare against these constants rather than Activity.RESULT_OK, since 0 here
     * means success.
     */
    public static final int RESULT_CODE_SUCC = 0x0;
    public static final int RESULT_CODE_CANCEL = 0x1;
    public static final int RESULT_CODE_ERROR = 0x2;

    public static final String KEY_QQ_ACCOUNT_ENTITY = "qq_account_entity";

    public static class QQAccountEntity implements Serializable {

        private String _openId;
        private String _accessToken;
        private int _expiredTime;

        /**
         * Private, so entities are created only from a parsed login response in this class.
         */
        private QQAccountEntity(String openId, String accessToken, int expiredTime) {
            _openId = openId;
            _accessToken = accessToken;
            _expiredTime = expiredTime;
        }

        public String getOpenId() {
            return this._openId;
        }

        public String getAccessToken() {
            return this._accessToken;
        }

        public int getExpiredTime() {
            return this._expiredTime;
        }

    }

    private String _appId;
    private String _scope;

    /**
     * Both stay null until start runs, and _activity is rebound whenever a login result arrives,
     * so the result methods act on the current activity instance.
     */
    private IUiListener _listener;

    private Activity _activity;

    public LoginActionStragegy(String appId, String scope) {

        this._appId = appId;
        this._scope = scope;
    }

    @Override
    public void start(Activity activity, boolean isPopup) {
        _activity = activity;
        Tencent.createInstance(_appId, activity.getApplicationContext()).login(activity, _scope, getListener());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 11101: request code of the QQ login
        if(requestCode == 11101) {
            // The activity passed here may be a different instance from the one start saw, so the
            // result is set on the one now receiving it.
            this._activity = activity;
            Tencent.onActivityResultData(requestCode, resultCode, data, getListener());
        }
    }

    private IUiListener getListener() {
        // Reusing one listener means login and onActivityResultData report to the same object.
        if(_listener != null) {
            return _listener;
        }

        _listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // Any non-JSON payload, including null, is reported as an error because the
                // account fields cannot be read from it.
                if(!(o instanceof JSONObject)) {
                    resultError();
                    return;
                }

                JSONObject jsonObj = (JSONObject)o;

                try {
                    String openId = jsonObj.getString("openid");
                    String accessToken = jsonObj.getString("access_token");
                    // If any of the three keys is missing or of the wrong type, JSONException is
                    // thrown and the outcome becomes an error instead.
                    int expirtedTime = jsonObj.getInt("expires_in");
                    resultSucc(new QQAccountEntity(openId, accessToken, expirtedTime));
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultError();
                }
            }

            @Override
            public void onError(UiError error) {
                resultError();
            }

            @Override
            public void onCancel() {
                resultCancel();
            }
        };

        return _listener;
    }

    private void resultCancel() {
        // Each result method sets the result and then finishes, so the host closes after any
        // outcome; _activity must already be set by start or onActivityResult.
        this._activity.setResult(RESULT_CODE_CANCEL);
        this._activity.finish();
    }

    private void resultError() {
        this._activity.setResult(RESULT_CODE_ERROR);
        this._activity.finish();
    }

    private void resultSucc(QQAccountEntity entity) {

        Intent intent = new Intent();
        intent.putExtra(KEY_QQ_ACCOUNT_ENTITY, entity);
        this._activity.setResult(RESULT_CODE_SUCC, intent);
        this._activity.finish();
    }
}
