package com.bratetix.commonapp.module.chatgroup.permission;

import java.util.Locale;

import lib.util.StringUtil;
import lib.util.pinyin4j.PinYinUtil;

/**
 * Gives the index letter of a name for the letter side bar: the first letter of its pinyin, "A" to
 * "Z", or "#" for anything else. Top admins are indexed under "管".
 */
public class CharacterIndexer {
    public static final String OTHER = "#";
    public static final String ADMIN = "管";

    public String getFirstLetter(String name) {
        if (StringUtil.isEmptyOrNull(name)) {
            return OTHER;
        }
        String pinyin = PinYinUtil.toPinYin(name.substring(0, 1));
        String letter = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
        if (letter.matches("[A-Z]")) {
            return letter;
        }
        return OTHER;
    }

    public String getSortLetter(String name, boolean isTopAdmin) {
        if (isTopAdmin) {
            return ADMIN;
        }
        return getFirstLetter(name);
    }
}
