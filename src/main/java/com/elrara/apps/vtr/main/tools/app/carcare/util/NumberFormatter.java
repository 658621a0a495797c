/*
 * Formats to two decimals and shows zero and negative values as 0.00; 7.456 gives 7.46.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.util;

import java.text.DecimalFormat;

public class NumberFormatter {
    public static String format2(float value) {
        value = value <= 0 ? 0 : value;
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(value);
    }
}
