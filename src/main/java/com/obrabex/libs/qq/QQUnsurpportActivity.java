/*
 * Activity that runs a QQ or Qzone share strategy without reporting a result, since the launchers
 * use plain startActivity. It reads the strategy from the "stragegy" extra, starts it with isPopup
 * false on a fresh create, and forwards activity results to it. The isFirstShow flag, saved across
 * recreation, decides when regaining window focus closes the activity.
 */
package com.obrabex.libs.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.qq.shareQQ.IQQShareEntity;
import com.obrabex.libs.qq.shareQQ.QQShareActionStragegy;
import com.obrabex.libs.qq.shareQzone.IQzoneShareEntity;
import com.obrabex.libs.qq.shareQzone.QzoneShareActionStragegy;

public class QQUnsurpportActivity extends Activity {

    private AbsQQActionStragegy strategy;
    private boolean isFirstShow = true;

    public static void launchQQShare(Activity activity, String appId, IQQShareEntity entity) {
        Intent intent = new Intent(activity, QQUnsurpportActivity.class);
        intent.putExtra("stragegy", new QQShareActionStragegy(appId, entity));
        activity.startActivity(intent);
    }

    public static void launchQzoneShare(Activity activity, String appId, IQzoneShareEntity entity) {
        Intent intent = new Intent(activity, QQUnsurpportActivity.class);
        intent.putExtra("stragegy", new QzoneShareActionStragegy(appId, entity));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!loadStrategy()) {
            finish();
        } else {
            if(null == savedInstanceState) {
                // Clearing the flag here means the first later focus gain finishes the activity.
                isFirstShow = false;
                startStrategy();
            } else {
                // getBoolean gives false when the key is absent, so a restored activity without
                // the entry also finishes on its next focus gain.
                isFirstShow = savedInstanceState.getBoolean("is_first_show");
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus) {
            // While the flag is true, the first focus gain only clears it, and the next one closes
            // the activity.
            if(!isFirstShow) {
                finish();
            } else {
                isFirstShow = false;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is saved so that a recreated activity keeps the same close-on-focus behaviour
        // instead of falling back to the field's initial true.
        outState.putBoolean("is_first_show", isFirstShow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        strategy.onActivityResult(this, requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean loadStrategy() {
        strategy = (AbsQQActionStragegy) getIntent().getSerializableExtra("stragegy");

        if(null == strategy) {
            return false;
        }

        return true;
    }

    private void startStrategy() {
        strategy.start(this, false);
    }
}
