/*
 * Validates the phone and registration forms. It shows a toast for the first failing field and
 * returns that field's code (1 empty phone, 2 malformed phone, 3 empty code, 4 short password), or
 * 0 when all pass.
 */
package com.obrabex.libs.carins.service.account.util;

import android.content.Context;
import android.text.TextUtils;

import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.common.utils.Validator;

/**
 * Checks of the account forms: 0 when valid, else the failing field's code after a toast.
 */
public class AccountValidator {

    public static int checkPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, "请输入手机号");
            return 1;
        }
        if (!Validator.isPhoneNumber(phone)) {
            ToastUtil.show(context, "请输入正确的手机号");
            return 2;
        }
        return 0;
    }

    /**
     * Checks run in form order and stop at the first failure, so only one toast shows; a phone
     * failure keeps its own code 1 or 2.
     */
    public static int checkRegister(Context context, String phone, String code, String password) {
        int ret = checkPhone(context, phone);
        if (ret != 0) {
            return ret;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(context, "请输入验证码");
            return 3;
        }
        // A null or empty password and one of 1 to 5 characters all give code 4; e.g. "abc12" (5)
        // fails and "abc123" passes.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtil.show(context, "密码至少6位");
            return 4;
        }
        return 0;
    }
}
