/*
 * Activity that can run in a language chosen in the shared preferences instead of the system
 * language. When a subclass opts in, attachBaseContext wraps the base context in the selected
 * locale if its language differs from the default locale's. While resumed, the activity listens
 * for changes to that preference and recreates itself, which builds a fresh context in the new
 * language.
 */
package ch.lorledex.utilities.gui;

import android.content.Context;
import android.content.SharedPreferences;

import ch.lorledex.utilities.utilities.LanguageSwitchingUtility;
import ch.lorledex.utilities.utilities.PreferencesUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import java.util.Locale;

public abstract class LanguageAwareActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener  {
    private Context applyLocale(Context context) {
        // Only the language part is compared, so a selected locale with the same language as the
        // default but another country counts as the system language and nothing is changed.
        if (!isSystemLanguage(context)) {
            return LanguageSwitchingUtility.changeLanguageTo(context, getSelectedLocale(context));
        } else {
            // nothing to change, the app is on the system-language
            return context;
        }
    }

    private boolean isSystemLanguage(Context context) {
        Locale defaultLocale = Locale.getDefault();
        Locale selectedLocale = getSelectedLocale(context);

        return StringUtility.equals(defaultLocale.getLanguage(), selectedLocale.getLanguage());
    }

    private Locale getSelectedLocale(Context context) {
        Locale selectedLocale;
        SharedPreferences preferences = PreferencesUtility.getPreferences(context);
        // null when the preference was never set. If no locale comes back from it,
        // getDefaultLocale is used, and subclasses may override that.
        String languageCode = preferences.getString("currentApplicationLocale", null);

        selectedLocale = LanguageSwitchingUtility.getLocaleFromString(context, languageCode);
        if (selectedLocale != null) {
            return selectedLocale;
        } else {
            return getDefaultLocale(context);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so shouldSwitchLanguage must not depend on state
        // set in onCreate.
        if (shouldSwitchLanguage()) {
            super.attachBaseContext(applyLocale(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Whether this activity applies the selected language and recreates itself when it changes.
     */
    protected abstract boolean shouldSwitchLanguage();

    protected Locale getDefaultLocale(Context context) {
        return LanguageSwitchingUtility.getSystemDefaultLocale(context);
    }

    protected void recreateActivity() {
        // current activity
        recreate();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Registering in onResume and unregistering in onPause means only the resumed activity
        // reacts; a change made while paused is not applied on resume.
        if (shouldSwitchLanguage()) {
            SharedPreferences preferences = PreferencesUtility.getPreferences(this);
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shouldSwitchLanguage()) {
            SharedPreferences preferences = PreferencesUtility.getPreferences(this);
            preferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String changedKey) {
        if (StringUtility.equals(changedKey, "currentApplicationLocale")) {
            // Recreating runs attachBaseContext again, which now reads the new language code.
            recreateActivity();
        }
    }
}
