package com.lorrevel.zigbeelock.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a screen's context the app language, before its resources load.
 */
public class LanguageManager {
    private static final LanguageManager INSTANCE = new LanguageManager();

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    /**
     * context with its resources in language (an ISO 639 code such as "zh" or "en"); the default
     * locale's region is kept when it speaks that language.
     */
    public Context attachBaseContext(Context context, String language) {
        Locale locale = Locale.getDefault();
        if (!locale.getLanguage().equals(language)) {
            locale = new Locale(language);
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
