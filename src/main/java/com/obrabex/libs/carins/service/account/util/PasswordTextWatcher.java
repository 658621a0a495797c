/*
 * After each edit, strips all whitespace from a password field and cuts it to 16 characters.
 */
package com.obrabex.libs.carins.service.account.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a password field free of spaces and at most 16 characters.
 */
public class PasswordTextWatcher implements TextWatcher {
    private final EditText editText;

    public PasswordTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The \s pattern removes spaces, tabs and line breaks anywhere; e.g. "ab c" becomes "abc".
        String text = s.toString().replaceAll("\\s", "");
        if (text.length() > 16) {
            text = text.substring(0, 16);
        }
        // Rewriting only on a change ends the loop: setText fires afterTextChanged again, and that
        // call finds nothing to change. The cursor is moved to the end after setText.
        if (!text.equals(s.toString())) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }
}
