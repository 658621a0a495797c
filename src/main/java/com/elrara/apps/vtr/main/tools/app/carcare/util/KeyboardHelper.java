/*
 * Hides the soft keyboard through the input method service fetched once in the constructor. It
 * works either for a given view's window or for whichever view holds focus in an activity.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示辅助类
 */
public class KeyboardHelper {
    private InputMethodManager inputMethodManager = null;
    private Context context = null;

    public KeyboardHelper(Context context) {
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(View v) {
        if (null != inputMethodManager && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void hideKeyboard(Activity activity) {
        if (null != inputMethodManager && null != activity) {
            View focusView = activity.getCurrentFocus();
            // CarCareActivity calls this overload from onPause; when no view has focus, it does
            // nothing.
            if (null != focusView) {
                inputMethodManager.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), 0);
            }
        }
    }
}
