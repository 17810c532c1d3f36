package com.bratetix.commonapp.util;

import lib.util.StringUtil;

/**
 * Number parsing for server values, which arrive as strings. Empty or unreadable text counts as
 * zero.
 */
public class NumberFormatUtil {

    public static double parseDoubleOrZero(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float toFloatOrZero(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int toIntOrZero(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Money for display, at most two decimals: "12.5" stays "12.5", "3.456" gives "3.46", "100.00"
     * gives "100".
     */
    public static String formatMoney(String value) {
        return StringUtil.formatDecimal(parseDoubleOrZero(value), "0.##");
    }
}
