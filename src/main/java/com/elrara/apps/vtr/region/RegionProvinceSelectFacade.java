/*
 * Opens the province picker from a Fragment through the command-dispatch library and passes the
 * result back to the command's subclass. execute hands the fragment to the command. The command
 * then starts the picker with request code 2345, and its onResult forwards to dispatchResult.
 * dispatchResult calls onResult on RESULT_OK or onLoginCancelled on RESULT_CANCELED, and
 * subclasses implement those two callbacks.
 */
package com.elrara.apps.vtr.region;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.obrabex.libs.common.invokeDelegation.AbsCmd;
import com.obrabex.libs.common.invokeDelegation.AbsFragmentCmd;

public class RegionProvinceSelectFacade {

    public static <T extends Fragment> void execute(T f, AbsCmd<T> cmd) {
        cmd.dispatch(f);
    }

    public static abstract class FragmentRegionProvinceCmd<T extends Fragment> extends AbsFragmentCmd<T> implements ResultCallback<T> {
        @Override
        protected void execute() {
            // 2345 must match the case in dispatchResult, or results are dropped.
            RegionProvinceListActivtiy.startFromCmd ( FragmentRegionProvinceCmd.this, 2345 );
        }

        @Override
        protected void onResult(T target, int requestCode, int resultCode, Intent data) {
            // Passes itself in as the ResultCallback, so the subclass's two callbacks receive the
            // outcome.
            dispatchResult(target, requestCode, resultCode, data, this);
        }
    }

    private interface ResultCallback<T> {

        public void onResult(T target, Intent data);

        public void onLoginCancelled(T target);

    }

    private static <T> void dispatchResult ( T target, int requestCode, int resultCode, Intent data, ResultCallback<T> callback ) {
        // Other request codes are ignored, and so are result codes other than OK and CANCELED.
        switch (requestCode) {
            case 2345:
                if ( Activity.RESULT_OK == resultCode) {
                    // data may be null here; the subclass must handle that, and it reads the
                    // entity from RESULT_ENTITY.
                    callback.onResult ( target, data );
                } else if ( resultCode == Activity.RESULT_CANCELED ) {
                    callback.onLoginCancelled ( target );
                }
                break;
        }
    }
}
