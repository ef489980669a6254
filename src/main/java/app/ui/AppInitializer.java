/*
 * Startup steps run by initialize, in this order. It first deletes old log files, then stores the
 * system language under defaultSystemLocale in shared preferences, then switches on logging and
 * Crashlytics forwarding for every BaseLogger. Crashlytics forwarding stays off until the last
 * step runs.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.logfiles.FileSystemUtils;
import app.logging.BaseLogger;

import ch.lorledex.utilities.utilities.PreferencesUtility;

import java.util.Locale;

public class AppInitializer implements ContextInitializer {
    protected AppInitializer() { }

    private void setLibraryFlags() {
        BaseLogger.setEnabled(true);
        BaseLogger.setCrashlyticsEnabled(true);
    }

    private void saveDefaultLocale(Context context) {
        final Locale locale = Locale.getDefault();
        // Stores only the language code, such as "de", not the country part.
        final String language = locale.getLanguage();

        final SharedPreferences preferences = PreferencesUtility.getPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("defaultSystemLocale", language);
        // apply writes to disk in the background and does not report failures.
        editor.apply();
    }

    @Override
    public void initialize(Context context) {
        FileSystemUtils.deleteOldLogFiles();
        saveDefaultLocale(context);
        setLibraryFlags();
    }
}
