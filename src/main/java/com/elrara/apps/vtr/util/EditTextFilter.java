package com.elrara.apps.vtr.util;

import android.widget.EditText;

/**
 * For fields typed on the app's own key pad (common.view.KeyboardHelper): the system keyboard
 * stays down when the field takes focus, while the cursor still works.
 */
public class EditTextFilter {

    public static void install(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
    }
}
