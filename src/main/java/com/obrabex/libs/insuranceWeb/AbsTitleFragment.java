/*
 * Abstract title-bar fragment whose subclasses draw the title and close button. goBack runs the
 * BackAction when one is set and otherwise finishes the host activity. Creater is Serializable, so
 * a factory for the fragment can be stored in a Bundle.
 */
package com.obrabex.libs.insuranceWeb;

import android.app.Fragment;

import com.obrabex.libs.insuranceShare.ShareEntity;
import com.obrabex.libs.insuranceShare.SharePlatform;

import java.io.Serializable;

public abstract class AbsTitleFragment extends Fragment {
    private BackAction backAction;

    public abstract void setTitle(String title);

    public abstract void setCloseVisible(boolean visible);

    protected final void finishActivity() {
        getActivity().finish();
    }

    public void setBackAction(BackAction action) {
        this.backAction = action;
    }

    protected final void goBack() {
        if (backAction == null) {
            getActivity().finish();
        } else {
            backAction.onBack();
        }
    }

    public interface BackAction {
        void onBack();
    }

    /**
     * Hook with an empty default body; subclasses override it to react to a share.
     */
    protected void onShare(ShareEntity entity, SharePlatform platform) {

    }

    public interface Creater extends Serializable {
        AbsTitleFragment create();
    }
}
