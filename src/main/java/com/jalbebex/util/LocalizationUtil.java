package com.jalbebex.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives contexts whose resources resolve in the app's chosen language.
 */
public class LocalizationUtil {

    /** A context like the given one, with its configuration's locale set to the given locale. */
    public static Context applyLanguageContext(Context context, Locale locale) {
        // A null context or locale returns the given context unchanged, and that context is null
        // when null was passed.
        if (context == null || locale == null) {
            return context;
        }
        // Work on a copy so the given context's configuration is not changed.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Only the new context resolves in the locale. The given one keeps its own.
        return context.createConfigurationContext(configuration);
    }
}
