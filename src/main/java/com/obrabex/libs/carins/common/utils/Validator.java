package com.obrabex.libs.carins.common.utils;

import android.text.TextUtils;

/**
 * Format checks of the module's forms.
 */
public class Validator {

    /** Province character, city letter, then 5 or 6 letters/digits, e.g. 粤B12345. */
    public static boolean isCarNumber(String plate) {
        return !TextUtils.isEmpty(plate) && plate.matches("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$");
    }

    /** 11 digits starting with 1; spaces are ignored. */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.replace(" ", "").matches("^1\\d{10}$");
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    /** A model name: letters, digits, Chinese characters and the usual signs. */
    public static boolean isValidCarType(String carType) {
        return !TextUtils.isEmpty(carType) && carType.matches("^[A-Z0-9\\u4e00-\\u9fa5\\-. ()（）/]{2,50}$");
    }

    /** VIN: 17 letters and digits without I, O and Q. */
    public static boolean isValidCarNum(String vin) {
        return !TextUtils.isEmpty(vin) && vin.matches("^[A-HJ-NPR-Z0-9]{17}$");
    }

    /** Engine number: 4 to 18 letters, digits or dashes. */
    public static boolean isValidEngineNum(String engineNum) {
        return !TextUtils.isEmpty(engineNum) && engineNum.matches("^[A-Z0-9\\-]{4,18}$");
    }

    /** 2 to 20 Chinese characters (a middle dot allowed). */
    public static boolean isValidName(String name) {
        return !TextUtils.isEmpty(name) && name.matches("^[\\u4e00-\\u9fa5·]{2,20}$");
    }

    /** 18-character ID card number with its check digit. */
    public static boolean isValidIdCard(String id) {
        if (TextUtils.isEmpty(id) || !id.matches("^\\d{17}[0-9X]$")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return checks.charAt(sum % 11) == id.charAt(17);
    }
}
