/*
 * Command fragment for feedback. execute builds a FeedbackLauncher for the host activity and
 * passes it to onFragmentAttached. A result for request code 1000 refreshes the shared
 * FeedbackSession and calls the hook again with the launcher.
 */
package com.obrabex.libs.carins.service.feedback;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.obrabex.libs.carins.common.CommandFragment;

public abstract class FeedbackCommand extends CommandFragment {

    public abstract void onPrepareFeedback(Activity activity);

    public abstract void onSendFeedback(Activity activity);

    /**
     * Empty by default; subclasses override it to act on the launcher.
     */
    protected void onFragmentAttached(Fragment launcher) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1000) {
            FeedbackSession.getInstance().refresh(getActivity().getApplicationContext());
            onFragmentAttached(getLauncher());
        }
    }

    @Override
    public void execute(Activity activity) {
        super.execute(activity);
        // A new launcher is created on every execute.
        FeedbackLauncher fragment = new FeedbackLauncher(this, activity);
        onFragmentAttached(fragment);

    }
}
