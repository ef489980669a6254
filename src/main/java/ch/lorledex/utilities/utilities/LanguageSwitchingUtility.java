package ch.lorledex.utilities.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class LanguageSwitchingUtility {
    private LanguageSwitchingUtility() {}

    private static final String[] LANGUAGE_CODES = {
        LanguageUtility.LANGUAGE_CODE_DE,
        LanguageUtility.LANGUAGE_CODE_FR,
        LanguageUtility.LANGUAGE_CODE_IT,
        LanguageUtility.LANGUAGE_CODE_EN
    };

    public static Context changeLanguageTo(Context context, Locale locale) {
        // The configuration is copied so the given context keeps its own. Only the returned
        // context uses the new locale.
        final Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // This also changes the global default, so readers of Locale.getDefault follow.
        // TimeUtility's display formats keep the locale they were built with.
        Locale.setDefault(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Null for "system", null and every code that is not one of the app's languages.
     */
    public static Locale getLocaleFromString(Context context, String languageCode) {
        return CollectionUtility.contains(LANGUAGE_CODES, languageCode) ? new Locale(languageCode) : null;
    }

    /**
     * The device's locale, which the locale of a switched context does not change.
     */
    public static Locale getSystemDefaultLocale(Context context) {
        return Resources.getSystem().getConfiguration().locale;
    }
}
