/*
 * Command base a host activity uses to run a share. start stores the platform and entity in the
 * arguments and invokes the command on the activity. execute launches ShareActivity with request
 * code 1111, passing the command itself as the starting Fragment. onResult turns ShareActivity's
 * result code into onSuccess, onCancel or onFailure for the host activity, each with the stored
 * platform.
 */
package com.obrabex.libs.insuranceShare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.common.invokeDelegation.AbsActivityCmd;

public abstract class ShareActivityCmd<T extends Activity> extends AbsActivityCmd<T> {

    public void start(T activity, SharePlatform platform, ShareEntity shareEntity) {
        Bundle args = new Bundle();
        args.putSerializable("platform", platform);
        args.putSerializable("share_entity", shareEntity);
        setArguments(args);
        invoke(activity);
    }

    @Override
    protected void execute() {
        SharePlatform platform = (SharePlatform) getArguments().getSerializable("platform");
        ShareActivity.start(this, (ShareEntity) getArguments().getSerializable("share_entity"), platform, 1111);
    }

    @Override
    protected void onResult(T activity, int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. So are other result codes, such as 0 when ShareActivity
        // closes because its extras were missing.
        if (requestCode == 1111) {
            if (resultCode == 100) {
                onSuccess(getHostActivity(), (SharePlatform) getArguments().getSerializable("platform"));
            } else if (resultCode == 102) {
                onCancel(getHostActivity(), (SharePlatform) getArguments().getSerializable("platform"));
            } else if (resultCode == 101) {
                onFailure(getHostActivity(), (SharePlatform) getArguments().getSerializable("platform"));
            }
        }
    }

    public abstract void onSuccess(T activity, SharePlatform platform);
    public abstract void onFailure(T activity, SharePlatform platform);
    public abstract void onCancel(T activity, SharePlatform platform);
}
