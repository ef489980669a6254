package ch.lorledex.utilities.utilities;

import java.util.Locale;
import java.util.Map;

public final class LanguageUtility {
    private LanguageUtility() {}

    public static final String LANGUAGE_CODE_DE = "de";
    public static final String LANGUAGE_CODE_FR = "fr";
    public static final String LANGUAGE_CODE_IT = "it";
    public static final String LANGUAGE_CODE_EN = "en";

    /**
     * The text for the default locale's language; without an entry for it, the English one.
     */
    public static String getTranslatedText(Map<String, String> textsByLanguage) {
        // Example: a default of "fr" with only "de" and "en" entries gives the English text. With
        // neither entry, the result is null.
        return NullUtility.nvl(textsByLanguage.get(Locale.getDefault().getLanguage()), textsByLanguage.get(LANGUAGE_CODE_EN));
    }
}
