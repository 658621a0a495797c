/*
 * Validates phone numbers as eleven digits, starting with 1 and then a digit from 3 to 8.
 */
package com.obrabex.libs.matrixlogin;

import android.content.Context;
import android.text.TextUtils;

import com.obrabex.libs.matrixhttprequest.HttpRequest;

import java.util.regex.Pattern;

public class QuickLogin {
    private static final String CAPTCHA_LOGIN_URL = HttpRequest.getBaseUrl() + "/mobi/v1/captcha/quick_login.json";
    
    private Context context;
    
    public QuickLogin(Context context) {
        this.context = context;
    }

    public boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // For example "13812345678" matches, while "12012345678" fails on its second digit and a
        // ten-digit number fails on length.
        Pattern p = Pattern.compile("^1[345678][0-9]{9}$");
        return p.matcher(phone).matches();
    }
}
