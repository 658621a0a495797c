/*
 * Builds EditText filters for ID card numbers; the character filter runs first and the length cap
 * second.
 */
package com.obrabex.libs.carins.common.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterUtil {

    /** ID card input: digits and X only, upper-cased, at most 18 characters. */
    public static InputFilter[] getIdCardFilters() {
        InputFilter chars = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder out = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = Character.toUpperCase(source.charAt(i));
                    if ((c >= '0' && c <= '9') || c == 'X') {
                        out.append(c);
                    }
                }
                return out.length() == end - start && out.toString().equals(source.subSequence(start, end).toString())
                        ? null : out;
            }
        };
        return new InputFilter[]{chars, new InputFilter.LengthFilter(18)};
    }
}
