/*
 * Renders text as escaped html, wrapped in a font tag only when its color string turns into a
 * six-digit hex color; otherwise the plain escaped text is returned.
 */
package com.bratetix.htmlspanner.generater;

import android.text.TextUtils;

/**
 * 一段带颜色的文字，toString() 得到它的 html（文字会转义）
 */
public class HtmlText {
    public String text;
    /**
     * "#RRGGBB" 或 "#AARRGGBB"，为空时不设颜色
     */
    public String color;

    public void setColor(int color) {
        // Masks off the alpha byte: 0x80FF0000 becomes "#FF0000".
        this.color = String.format("#%06X", color & 0xFFFFFF);
    }

    @Override
    public String toString() {
        String encoded = text == null ? "" : TextUtils.htmlEncode(text);
        String rgb = toRgb(color);
        if (rgb == null) {
            return encoded;
        }
        return "<font color=\"" + rgb + "\">" + encoded + "</font>";
    }

    /**
     * 转成 html 能识别的 "#RRGGBB"（去掉透明度），无法识别时为 null
     */
    static String toRgb(String color) {
        if (color == null || !color.startsWith("#") || color.length() < 2) {
            return null;
        }
        try {
            // Reads every digit after # as hex and keeps the low 24 bits: "#80FF0000" gives
            // "#FF0000", and "#FFF" gives "#000FFF". More than 16 digits or a non-hex character
            // gives null.
            long value = Long.parseLong(color.substring(1), 16);
            return String.format("#%06X", value & 0xFFFFFF);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
