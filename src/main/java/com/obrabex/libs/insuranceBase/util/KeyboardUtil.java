/*
 * Hides the soft keyboard for whichever view in the activity currently holds focus.
 */
package com.obrabex.libs.insuranceBase.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    private static final String TAG=KeyboardUtil.class.getSimpleName();

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean active = imm.isActive();
        // With no active input method there is nothing to hide.
        if (!active) {
            return;
        }
        View focusView = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), 0);
        }
    }
}
