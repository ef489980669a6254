/*
 * Tests the restriction-area layer through the map button, the settings screen and
 * DjiRestrictionProvider directly. The map tests start the app and compare overlay summaries
 * before and after switch_to_dji_button toggles the alternative view. The provider tests call
 * reload once, then query getWarnings at fixed coordinates or isVisible after writing preferences
 * and notifying AppSettings. freshProcess runs before and after each test, so the singletons
 * cleared by AppRun carry no areas from one test into the next.
 */
package ch.lorledex.dronemaps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.location.Location;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dji.restriction.DjiRestrictionProvider;
import app.dji.restriction.model.DjiRestrictionArea;
import app.dji.restriction.model.DjiZone;
import app.dji.restriction.model.Restriction;
import app.location.status.model.LocationStatusDetail;
import app.map.obstacle.manager.AbstractObstacleManager;
import app.map.obstacle.manager.ObstacleManagerRegistry;
import app.settings.AppSettings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DjiMapTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshProcess() {
        AppRun.freshProcess();
    }

    static Set<String> titles(GoogleMap map, boolean visibleOnly) {
        Set<String> titles = new TreeSet<>();
        // The TreeSet sorts the titles and drops duplicates, so two markers with one title count
        // once.
        for (Marker m : map.getMarkers()) if (m.isVisible() || !visibleOnly) titles.add(m.getTitle());
        return titles;
    }

    static String overlays(GoogleMap map) {
        // Gives marker, polygon and circle counts separated by slashes, then the sorted visible
        // titles, e.g. 4/1/4 [Aare Nuclear Plant, Jura Foot Airfield].
        return map.getMarkers().size() + "/" + map.getPolygons().size() + "/" + map.getCircles().size() + " " + titles(map, true);
    }

    static View button(AppRun run) {
        return run.controller.get().findViewById(R.id.switch_to_dji_button);
    }

    static int icon(AppRun run) {
        // The resource the drawable came from tells which view the button currently offers, which
        // is how the tests see the mode.
        return shadowOf(((ImageView) button(run)).getDrawable()).getCreatedFromResId();
    }

    static DialogFragment dialog(AppRun run) {
        button(run).performClick();
        run.idle();
        // This is the platform DialogFragment from the platform fragment manager; the result is
        // null when the click showed no dialog.
        return (DialogFragment) run.controller.get().getFragmentManager().findFragmentByTag("RatingDialogFragment");
    }

    @Test
    public void buttonSwitchesToDjiOnlyViewAndBack() {
        AppRun run = AppRun.start();
        String full = overlays(run.map());
        assertEquals(R.mipmap.ic_dji_map, icon(run));

        ((AlertDialog) dialog(run).getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(R.mipmap.ic_normal_map, icon(run));
        assertEquals("4/1/4 [Aare Nuclear Plant, Jura Foot Airfield]", overlays(run.map()));
        // A long click picks a point, and the status field is expected to turn to the
        // authorization-zone level; it is polled because the text may change after the click
        // returns.
        run.map().simulateMapLongClick(new LatLng(47.409, 9.304));
        TextView status = run.activity.findViewById(R.id.location_status_field);
        run.waitFor(() -> status.getText().toString().startsWith(app.getString(R.string.dji_restriction_level_authorization_zone)));

        // Clicking again switches back without a dialog and restores the full overlay set; a
        // further click shows no dialog either, so in this start the dialog appears only on the
        // first switch.
        assertNull(dialog(run));
        assertEquals(full, overlays(run.map()));
        assertEquals(R.mipmap.ic_dji_map, icon(run));
        assertNull(dialog(run));
    }

    @Test
    public void turningDjiDataOnReloadsItAndTheDroneTypeFiltersTheDjiView() {
        // With considerDjiData off before the start the button is hidden; enabling it in settings
        // must load the areas, which the wait checks through the registry's manager for the
        // DjiRestrictionArea class name.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("considerDjiData", false).commit();
        AppRun run = AppRun.start();
        assertEquals(View.GONE, button(run).getVisibility());

        PreferenceFragment settings = SettingsTest.openSettings(run);
        SettingsTest.click(settings, "considerDjiData");
        run.waitFor(() -> !((AbstractObstacleManager<?>) ObstacleManagerRegistry.getInstance()
                .findManager(app, DjiRestrictionArea.class.getName()).get()).getObstacles(app).isEmpty());
        ListPreference droneType = (ListPreference) settings.findPreference("djiDroneType");
        assertArrayEquals(new String[]{"Mavic", "Mini", "Phantom"}, droneType.getEntryValues());
        assertEquals("Mavic", droneType.getValue());
        // Choosing Mini must update the preference title; back on the map, the switched view must
        // list only the three areas shown for Mini, taking titles from all markers, hidden ones
        // too.
        SettingsTest.choose(settings, "djiDroneType", "Mini");
        assertTrue(droneType.getTitle().toString().endsWith(": Mini"));

        SettingsTest.showMap(run);
        assertEquals(View.VISIBLE, button(run).getVisibility());
        // Called only for its click, which switches the view; the returned dialog is not needed.
        dialog(run);
        assertEquals("[Jura Foot Airfield, Seetal Prison, St. Gallen West Stadium]", titles(SettingsTest.map(run), false).toString());
    }

    private String levels(DjiRestrictionProvider dji, double lat, double lng) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lng);
        Set<String> result = new TreeSet<>();
        // Each warning becomes level "x" item count, e.g. 1050x1; the TreeSet sorts and merges
        // equal entries, and they are joined with spaces.
        for (LocationStatusDetail zone : dji.getWarnings(app, location)) result.add(zone.getLevel() + "x" + ((DjiZone) zone).getItems().size());
        return String.join(" ", result);
    }

    @Test
    public void warningsAreSplitByLevelOnlyInDjiView() {
        DjiRestrictionProvider dji = new DjiRestrictionProvider();
        dji.reload(app);
        // Without overriding, each warning comes at level 1050, and the point 46.8, 8.2 still
        // yields a 1050 entry with no items; with overriding on, warnings split by level and that
        // point yields none.
        assertEquals("1050x1", levels(dji, 47.1816, 7.4172));
        assertEquals("1050x1", levels(dji, 47.409, 9.304));
        assertEquals("1050x0", levels(dji, 46.8, 8.2));
        dji.setOverriding(true);
        // Example: 47.1816, 7.4172 now gives one zone at level 1000 and one at 1020 instead of the
        // single 1050x1.
        assertEquals("1000x1 1020x1", levels(dji, 47.1816, 7.4172));
        assertEquals("1020x1", levels(dji, 47.195, 7.44));
        assertEquals("1010x1", levels(dji, 47.39, 8.17));
        assertEquals("1040x1", levels(dji, 46.77, 7.64));
        assertEquals("1030x1", levels(dji, 46.8, 9.83));
        assertEquals("1010x1 1040x1", levels(dji, 47.409, 9.304));
        assertEquals("1040x1", levels(dji, 47.409, 9.32));
        assertEquals("", levels(dji, 46.8, 8.2));
    }

    private String visible(DjiRestrictionProvider dji, boolean forWarning, Object... settings) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        // Settings are name and value pairs: Boolean values go through putBoolean and all others
        // are cast to String; an odd count ends in an index error.
        for (int i = 0; i < settings.length; i += 2) {
            if (settings[i + 1] instanceof Boolean) editor.putBoolean((String) settings[i], (Boolean) settings[i + 1]);
            else editor.putString((String) settings[i], (String) settings[i + 1]);
        }
        editor.commit();
        // Makes AppSettings reread the values just committed, so isVisible sees them.
        AppSettings.notifySettingsChanged(app);
        Set<String> names = new TreeSet<>();
        for (Restriction area : dji.getObstacles(app)) if (area.isVisible(app, forWarning)) names.add(area.getName());
        return names.toString();
    }

    @Test
    public void droneTypeAndZoneOptionsChooseTheAreasShown() {
        DjiRestrictionProvider dji = new DjiRestrictionProvider();
        dji.reload(app);
        String all = "[Aare Nuclear Plant, Jura Foot Airfield, Seetal Prison, St. Gallen West Stadium]";
        // Preferences written by one call stay for the next: the forWarning check right after Mini
        // still runs with djiDroneType Mini, and enhanced warning zones stay on for the last
        // check.
        assertEquals(all, visible(dji, false));
        assertEquals("[Jura Foot Airfield, Seetal Prison, St. Gallen West Stadium]", visible(dji, false, "djiDroneType", "Mini"));
        assertEquals("[Davos Congress Zone, Jura Foot Airfield, Lake Thun West Airstrip, Seetal Prison, St. Gallen West Stadium]", visible(dji, true));
        assertEquals(all, visible(dji, false, "djiDroneType", "Unknown"));
        assertEquals("[Aare Nuclear Plant, Jura Foot Airfield, Lake Thun West Airstrip, Seetal Prison, St. Gallen West Stadium]",
                visible(dji, false, "showDjiWarningZones", true));
        assertEquals("[Aare Nuclear Plant, Davos Congress Zone, Jura Foot Airfield, Seetal Prison, St. Gallen West Stadium]",
                visible(dji, false, "showDjiWarningZones", false, "showDjiEnhancedWarningZones", true));
        // With considerDjiData off the result matches the defaults even though showDjiWarningZones
        // is on.
        assertEquals(all, visible(dji, false, "showDjiWarningZones", true, "considerDjiData", false));
    }
}
