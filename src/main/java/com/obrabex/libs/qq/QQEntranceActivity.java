/*
 * Host activity that runs a QQ or Qzone share strategy and returns its outcome to a fragment. The
 * static starters serialize a strategy into the "stragegy" extra and start this activity for
 * result. onCreate reads the strategy back and starts it once, and every later activity result is
 * forwarded to it, so the strategy can set this activity's result.
 */
package com.obrabex.libs.qq;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.qq.shareQQ.IQQShareEntity;
import com.obrabex.libs.qq.shareQQ.QQShareActionStragegy;
import com.obrabex.libs.qq.shareQzone.IQzoneShareEntity;
import com.obrabex.libs.qq.shareQzone.QzoneShareActionStragegy;

public class QQEntranceActivity extends Activity {

    private AbsQQActionStragegy strategy;

    public static void startQQShare(Fragment fragment, String appId, IQQShareEntity entity
            , int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), QQEntranceActivity.class);
        intent.putExtra("stragegy", new QQShareActionStragegy(appId, entity));
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startQzoneShare(Fragment fragment, String appId, IQzoneShareEntity entity
            , int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), QQEntranceActivity.class);
        intent.putExtra("stragegy", new QzoneShareActionStragegy(appId, entity));
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no strategy there is nothing to run, so the activity closes at once.
        if(!loadStrategy()) {
            finish();
        } else {
            // A non-null saved state means this is a recreation after start already ran, so start
            // is skipped and not repeated.
            if(null == savedInstanceState) {
                startStrategy();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // loadStrategy runs in every onCreate and reads from the launching intent, so the strategy
        // is present here even after recreation.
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
        strategy.start(this, true);
    }
}
