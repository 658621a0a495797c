package com.obrabex.libs.carins.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

/**
 * Headless fragment that a host activity takes in to start a screen for a result; the result comes
 * back to this fragment, which then leaves the host.
 */
public abstract class CommandFragment extends Fragment {
    private Runnable pendingAction;

    public void execute(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
    }

    /**
     * Runs the action at once when attached, else as soon as the host attaches this fragment.
     */
    protected final void launch(Runnable action) {
        if (isAdded()) {
            action.run();
        } else {
            pendingAction = action;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (pendingAction != null) {
            Runnable action = pendingAction;
            pendingAction = null;
            action.run();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
