/*
 * Parses decimal integers and returns a fallback for null, empty or unparsable text, such as "abc"
 * or "2147483648", which overflows int.
 */
package com.bratetix.commonapp.util;

import android.text.TextUtils;

/**
 * 安全解析整数，为空或解析失败时返回默认值
 */
public class IntParser {
    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
