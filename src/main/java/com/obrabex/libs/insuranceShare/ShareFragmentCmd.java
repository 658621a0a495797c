/*
 * Command base a host fragment uses to run a share, mirroring ShareActivityCmd. start stores the
 * platform and entity in the arguments and invokes the command on the fragment. execute launches
 * ShareActivity with request code 1111 from the command itself. onResult maps result 100, 102 and
 * 101 to onSuccess, onCancel and onFailure on the host fragment, each with the stored platform.
 */
package com.obrabex.libs.insuranceShare;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.common.invokeDelegation.AbsFragmentCmd;

public abstract class ShareFragmentCmd<T extends Fragment> extends AbsFragmentCmd<T> {

    public void start(T fragment, SharePlatform platform, ShareEntity shareEntity) {
        Bundle args = new Bundle();
        args.putSerializable("platform", platform);
        args.putSerializable("share_entity", shareEntity);
        setArguments(args);
        invoke(fragment);
    }

    @Override
    protected void execute() {
        SharePlatform platform = (SharePlatform) getArguments().getSerializable("platform");
        ShareActivity.start(this, (ShareEntity) getArguments().getSerializable("share_entity"), platform, 1111);
    }

    @Override
    protected void onResult(T fragment, int requestCode, int resultCode, Intent data) {
        // A result of 0 from a ShareActivity that finished without setting a result matches no
        // branch, so no callback runs.
        if (requestCode == 1111) {
            if (resultCode == 100) {
                onSuccess(getHostFragment(), (SharePlatform) getArguments().getSerializable("platform"));
            } else if (resultCode == 102) {
                onCancel(getHostFragment(), (SharePlatform) getArguments().getSerializable("platform"));
            } else if (resultCode == 101) {
                onFailure(getHostFragment(), (SharePlatform) getArguments().getSerializable("platform"));
            }
        }
    }

    public abstract void onSuccess(T fragment, SharePlatform platform);
    public abstract void onFailure(T fragment, SharePlatform platform);
    public abstract void onCancel(T fragment, SharePlatform platform);
}
