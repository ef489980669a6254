/*
 * Drives the settings screen the way a user would and checks that changed preferences reach the
 * map and AppSettings. navigate hands a drawer menu item straight to the activity's
 * onNavigationItemSelected and idles. openSettings and showMap build on it, while choose opens a
 * ListPreference dialog, clicks the entry holding a value, dismisses the dialog and drains the
 * main looper. reset calls AppRun.freshProcess before and after every test so no state carries
 * across.
 */
package ch.lorledex.dronemaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import app.dji.restriction.DjiAreaCache;
import app.map.obstacle.manager.ObstacleManagerRegistry;
import app.settings.AppSettings;


import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.navigation.NavigationView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Resolves the category titles and reads the default shared preferences in settingsRules.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        AppRun.freshProcess();
    }

    static void navigate(AppRun run, int item) {
        NavigationView nav = run.controller.get().findViewById(R.id.nav_view);
        run.controller.get().onNavigationItemSelected(nav.getMenu().findItem(item));
        // Idling lets the fragment transaction started by the selection complete before a caller
        // looks up the fragment.
        run.idle();
    }

    /** The first opening stores the defaults; the stored language recreates the activity. */
    static PreferenceFragment openSettings(AppRun run) {
        navigate(run, R.id.nav_settings);
        // Casts whatever sits in the fragment container, which after selecting the settings item
        // is expected to be a PreferenceFragment.
        return (PreferenceFragment) run.controller.get().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static GoogleMap map(AppRun run) {
        // The map need not be ready right after navigation, so this polls until run.map() returns
        // non-null.
        run.waitFor(() -> run.map() != null);
        return run.map();
    }

    /** Back to the map through the drawer (Robolectric's Activity.onBackPressed only finishes). */
    static GoogleMap showMap(AppRun run) {
        navigate(run, R.id.nav_main_map);
        return map(run);
    }

    static void click(PreferenceFragment settings, String key) {
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
    }

    static void choose(PreferenceFragment settings, String key, String value) {
        ListPreference list = (ListPreference) settings.findPreference(key);
        list.performClick(settings.getPreferenceScreen());
        // findIndexOfValue maps the stored value, such as "satellite", to its row in the dialog's
        // list; a value not in the list gives -1.
        shadowOf(((AlertDialog) list.getDialog()).getListView()).performItemClick(list.findIndexOfValue(value));
        list.getDialog().dismiss(); // what the list posts to the dialog's window
        // Draining the main looper runs whatever the preference change posted before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedLayerAndMapTypeReachTheMap() {
        AppRun run = AppRun.start();
        // With default settings the map shows a marker titled "Glattal"; after
        // showPrimaryAirportMarkers is toggled it is expected to be gone.
        assertTrue(DjiMapTest.titles(run.map(), false).contains("Glattal"));
        PreferenceFragment settings = openSettings(run);
        PreferenceGroup general = (PreferenceGroup) settings.findPreference(app.getString(R.string.generel_settings_category));
        PreferenceGroup obstacles = (PreferenceGroup) settings.findPreference(app.getString(R.string.flight_obstacle_settings_category));
        // These counts pin the number of preferences in each category, so adding or removing one
        // makes this test fail.
        assertEquals(2, general.getPreferenceCount());
        assertEquals(5, obstacles.getPreferenceCount());
        click(settings, "showPrimaryAirportMarkers");
        choose(settings, "googleMapsType", "satellite");

        GoogleMap map = showMap(run);
        // Any log message containing "not found" after returning to the map fails the test.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) assertFalse(log.msg, log.msg.contains("not found"));
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertFalse(DjiMapTest.titles(map, false).contains("Glattal"));
    }

    @Test
    public void languageChoiceRecreatesTheAppAndDataTextsFollowIt() {
        AppRun run = AppRun.start();
        choose(openSettings(run), "currentApplicationLocale", "de");
        // An extra idle for the activity recreation that follows a language choice.
        run.idle();
        assertEquals("de", run.controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(DjiMapTest.titles(showMap(run), false).contains("Spital Luzern-Nord"));

        // Choosing "system" drops the stored language, and the test expects English texts back.
        choose(openSettings(run), "currentApplicationLocale", "system");
        run.idle();
        assertEquals("en", run.controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(DjiMapTest.titles(showMap(run), false).contains("Lucerne North Hospital"));
    }

    @Test
    public void settingsRules() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, AppSettings.getMapTypeId(app));
        assertNull(AppSettings.getDjiDroneType(app));
        prefs.edit().putString("googleMapsType", "hybrid").putString("djiDroneType", "Mini").putBoolean("showAirportCtrs", false).commit();
        // A committed write alone does not change what AppSettings returns; only after
        // notifySettingsChanged does "hybrid" become MAP_TYPE_HYBRID.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, AppSettings.getMapTypeId(app));
        AppSettings.notifySettingsChanged(app);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, AppSettings.getMapTypeId(app));
        assertEquals("Mini", AppSettings.getDjiDroneType(app));
        assertFalse(AppSettings.isShowAirportCtrs(app));
    }
}
