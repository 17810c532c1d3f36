package com.bratetix.commonapp.util;

/**
 * Viewer counts of a room: 10000 or more is shown in whole ten-thousands with a "w" suffix, for
 * example 23456 gives "2w". Text that is not a number is shown as it is.
 */
public class ViewCountFormatter {

    public static String formatViewCount(String count) {
        try {
            long n = Long.parseLong(count.trim());
            if (n >= 10000) {
                return (n / 10000) + "w";
            }
            return String.valueOf(n);
        } catch (Exception e) {
            return count == null ? "" : count;
        }
    }
}
