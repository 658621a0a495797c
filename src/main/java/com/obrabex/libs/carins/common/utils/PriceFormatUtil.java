package com.obrabex.libs.carins.common.utils;

import java.text.DecimalFormat;

/**
 * Prices in yuan with at most two decimals: 1234.5 gives "1234.5", 1200.0 gives "1200".
 */
public class PriceFormatUtil {

    public static String format(double price) {
        return new DecimalFormat("0.##").format(price);
    }
}
