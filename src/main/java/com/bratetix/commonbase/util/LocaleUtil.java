/*
 * Builds a Context whose resources use the chosen language. It works on a copy of the current
 * configuration, so the given context keeps its own settings, and it also sets the JVM default
 * Locale to match. Callers must use the returned context for the language to take effect.
 */
package com.bratetix.commonbase.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleUtil {
    public static final String LANG_ZH = "zh";
    public static final String LANG_EN = "en";
    public static final String LANG_ID = "id";

    public static Context setLanguage(Context context, String lang) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // A null lang throws NullPointerException here, because Java string switches do not accept
        // null.
        switch (lang) {
            case LANG_ZH:
                config.setLocale(Locale.SIMPLIFIED_CHINESE);
                Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
                break;
            case LANG_EN:
                config.setLocale(Locale.ENGLISH);
                Locale.setDefault(Locale.ENGLISH);
                break;
            case LANG_ID:
                // Indonesian has no Locale constant, so a Locale is built from the "id" code.
                config.setLocale(new Locale("id"));
                Locale.setDefault(new Locale("id"));
                break;
            default:
                // Unknown languages fall back to English
                config.setLocale(Locale.ENGLISH);
                Locale.setDefault(Locale.ENGLISH);
                break;
        }
        return context.createConfigurationContext(config);
    }
}
