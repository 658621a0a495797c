/*
 * Runs a one-shot two-minute timer that opens the customer service popup and counts only while the
 * fragment is resumed. Each onResume posts the same Runnable and each onPause removes it, so the
 * two minutes start over after every pause. The cancelled flag is set when the task fires or
 * cancel is called. It stops all later scheduling and survives recreation through the saved state.
 */
package com.obrabex.libs.insuranceTitle;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;

public class ClaimsTimerFragment extends Fragment {

    private boolean cancelled;
    private Handler handler;
    private Runnable timeoutTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring the flag keeps a timer that already fired or was cancelled switched off
            // after the activity is recreated.
            cancelled = savedInstanceState.getBoolean("cancel");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cancel", cancelled);
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleTimeout();
    }

    @Override
    public void onPause() {
        cancelTimeout();
        super.onPause();
    }

    // Opens the customer service popup after two minutes unless cancelled.
    private void scheduleTimeout() {
        if (cancelled) {
            return;
        }
        if (handler == null) {
            // Uses the activity's main looper, so the task runs on the UI thread.
            handler = new Handler(getActivity().getMainLooper());
        }
        // The Runnable is kept so that removeCallbacks in cancelTimeout matches the posted
        // instance.
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    cancelled = true;
                    CustomServicePopupWindow.create(getActivity());
                }
            };
        }
        // 2 * 60 * 1000 = 120000 ms.
        handler.postDelayed(timeoutTask, 2 * 60 * 1000);
    }

    private void cancelTimeout() {
        if (handler == null || timeoutTask == null) {
            return;
        }
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Removes any pending run and stops every later onResume from scheduling again.
     */
    public void cancel() {
        cancelTimeout();
        cancelled = true;
    }
}
