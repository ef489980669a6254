/*
 * Gives the default shared preferences for the context's package, so callers don't name a
 * preferences file.
 */
package ch.lorledex.utilities.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesUtility {
    private PreferencesUtility() {}

    /**
     * The default preferences, which the settings screen writes.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
