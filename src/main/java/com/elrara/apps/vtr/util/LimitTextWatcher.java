/*
 * TextWatcher that trims an EditText back to maxLength: onTextChanged records the current text and
 * reports it, then afterTextChanged deletes the excess, moves the cursor to the end and reports
 * the overflow. It writes back to the EditText given to the constructor, not necessarily the view
 * whose change it observes.
 */
package com.elrara.apps.vtr.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制文本输入长度
 */
public class LimitTextWatcher implements TextWatcher{

    public interface Callback {
        public void onTextInput(String input, int maxLength);
        public void onOverflow(int maxLength);
    }

    private Callback callback = null;


    private EditText editText;
    private int maxLength;
    private CharSequence lastText;

    public LimitTextWatcher(EditText editText, int maxLength, Callback callback) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The recorded text is read again in afterTextChanged to check its length.
        lastText = s;
        if(null != callback) {
            callback.onTextInput(String.valueOf(lastText), maxLength);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(lastText.length() > maxLength) {
            // With maxLength 5, pasting to reach 8 characters deletes indices 5 to 7 and keeps the
            // first 5. setText fires this watcher again; the text now fits, so that nested pass
            // only reports onTextInput.
            s.delete(maxLength, lastText.length());
            editText.setText(s);
            //光标始终显示在末尾
            editText.setSelection(editText.getText().toString().length());

            if(null != callback) {
                callback.onOverflow(maxLength);
            }


        }
    }
}
