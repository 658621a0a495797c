/*
 * After each edit, keeps only the digits of a phone field and cuts them to 11.
 */
package com.obrabex.libs.carins.service.account.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a phone field to at most 11 digits.
 */
public class PhoneTextWatcher implements TextWatcher {
    private final EditText editText;

    public PhoneTextWatcher(EditText editText) {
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
        // Every non-digit is dropped; e.g. "138-0013 8000" becomes "13800138000", and
        // "123456789012" is cut to "12345678901".
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > 11) {
            digits = digits.substring(0, 11);
        }
        // setText re-enters afterTextChanged, so the text is rewritten only when it differs; this
        // stops an endless loop.
        if (!digits.equals(s.toString())) {
            editText.setText(digits);
            editText.setSelection(digits.length());
        }
    }
}
