/*
 * A list preference whose title shows the fixed text it was built with, followed by the selected
 * value, refreshed whenever the user picks a new entry.
 */
package app.settings;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

public class DjiDroneTypePreference extends ListPreference {
    private final String title;

    public DjiDroneTypePreference(Context context, String title) {
        super(context);
        this.title = title;
        registerListener();
    }

    private void registerListener() {
        setOnPreferenceChangeListener((preference, newValue) -> onValueChanged(preference, newValue));
    }

    /**
     * The title receives the raw entry value the list reports, not the entry's display text;
     * returning true lets the framework store the new value.
     */
    private boolean onValueChanged(Preference preference, Object newValue) {
        updateTitle(newValue);
        return true;
    }

    public void updateTitle(Object droneTypeName) {
        setTitle(title + ": " + droneTypeName);
    }
}
