/*
 * Robolectric tests of the location status. GPS fixes fed through the shadow LocationManager must
 * set the status field's title and colour, and CompositeLocationStatus must rank its details by
 * kind. The app must also handle pausing, the GPS provider going off and on, and the permission
 * and location-settings requests at start. at() builds each fix with a later elapsed time than the
 * last. waitFor() idles the main looper and sleeps until the UI catches up, failing after about 30
 * s.
 */
package ch.lorledex.dronemaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.location.status.model.CompositeLocationStatus;
import app.location.status.model.LocationStatus;
import app.map.obstacle.manager.ObstacleManager;
import app.map.obstacle.manager.ObstacleManagerRegistry;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.dronemaps.basic_gui.MainActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LocationStatusTest {
    /**
     * Fixed points that the tests expect to fall in a control zone, near a hospital landing site
     * and near a mountain landing site.
     */
    private static final double[] CTR = {47.5100, 8.4800}, HOSPITAL = {47.0600, 8.2950}, MOUNTAIN = {46.5300, 7.9300};
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = app.getSystemService(LocationManager.class);
    /**
     * Count of fixes built so far. Each one moves the elapsed time on by 20 s: the first fix is at
     * 20 s, the second at 40 s, and so on.
     */
    private long fix;

    private Location at(double[] p) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(p[0]);
        l.setLongitude(p[1]);
        l.setTime(System.currentTimeMillis());
        // further apart than the 10 s update interval, else the platform drops the fix
        l.setElapsedRealtimeNanos(++fix * 20_000_000_000L);
        return l;
    }

    private int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 600 rounds of idling the main looper and sleeping 50 ms, which gives background
        // work time to post its results.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked again after the loop, so a timeout fails here instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /** Feeds a GPS fix and waits until the status field shows the given title; returns its colour. */
    private int feed(Activity activity, double[] p, int title) {
        TextView field = activity.findViewById(R.id.location_status_field);
        shadowOf(lm).simulateLocation(at(p));
        // The field begins with the title and may hold more text after it.
        waitFor(() -> field.getText().toString().startsWith(app.getString(title)));
        // Assumes the field's background is a plain ColorDrawable; any other drawable makes the
        // cast throw.
        return ((ColorDrawable) field.getBackground()).getColor();
    }

    /** The platform stand-in sends PROVIDERS_CHANGED itself. */
    private void setProvider(boolean on) {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // Idled so the provider change is delivered before the test reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationsInZonesShowTheirStatusAndTapOpensDetails() {
        AppRun run = AppRun.start();
        assertEquals(color(R.color.colorLocationStatusInWarning), feed(run.activity, HOSPITAL, R.string.location_status_near_hospital_text));
        // A second fix, in a no-fly zone, must replace the warning with the stronger status.
        assertEquals(color(R.color.colorLocationStatusInNoFlyZone), feed(run.activity, new double[]{47.4580, 8.5550}, R.string.location_status_in_no_fly_zone_text));

        // Tapping the status field opens the sheet with the details for the last fix.
        run.activity.findViewById(R.id.location_status_field).performClick();
        run.idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(run.activity.findViewById(R.id.map_bottom_sheet_view)).getState());
        TextView details = run.activity.findViewById(R.id.location_description_field);
        assertTrue(details.getText().toString().contains("Glattal (LSQA)"));
        URLSpan[] links = ((Spanned) details.getText()).getSpans(0, details.length(), URLSpan.class);
        assertEquals(2, links.length); // its no-fly zone and its CTR
        // The first link uses the airport: scheme.
        assertTrue(links[0].getURL().startsWith("airport:"));
    }

    @Test
    public void firstDetailInSortOrderSetsLevelColourAndTitle() {
        // one hit per status kind, from the lowest sort order to the highest
        double[][] points = {{47.0000, 7.9400}, {47.5580, 7.5880}, CTR, {47.1400, 9.5220}, {47.3900, 8.1700}, HOSPITAL, MOUNTAIN};
        // The lists run in parallel with points. Index i holds the expected level and colour when
        // points[i] is the first detail in sort order. The levels are not in rising order, so the
        // winning detail is not the one with the highest level.
        int[] levels = {40, 90, 50, 80, 1050, 60, 70};
        int[] colors = {R.color.colorLocationStatusInNoFlyZone, R.color.colorLocationStatusInNoFlyZone, R.color.colorLocationStatusInCtr,
                R.color.colorLocationStatusInLocalRestriction, R.color.colorLocationStatusInDjiRestriction,
                R.color.colorLocationStatusInWarning, R.color.colorLocationStatusInWarning};
        // Every manager is reloaded with the app context before it is asked directly for warnings.
        List<ObstacleManager> managers = DependencyProviderHolder.getProvider().getModules();
        for (ObstacleManager manager : managers) {
            manager.reload(app);
        }
        List<String> titles = new ArrayList<>();
        for (int first = 0; first < points.length; first++) {
            CompositeLocationStatus status = new CompositeLocationStatus(at(points[first]));
            // Details are added from the last point down to first, so the highest sort order goes
            // in first. For first = 2 the status gets MOUNTAIN's detail first and CTR's last, yet
            // it must report level 50 with the CTR colour and title. For first = 1 it must report
            // 90 even though the 1050 detail is also present.
            for (int i = points.length - 1; i >= first; i--) {
                for (ObstacleManager manager : managers) {
                    status.addDetails(manager.getWarnings(app, at(points[i])));
                }
            }
            assertEquals(levels[first], status.getLevel());
            assertEquals(color(colors[first]), status.getColor(app));
            assertTrue(status.isAvailable());
            // Only the first line of the title is kept for the comparison.
            titles.add(status.getTitle(app).split("\n")[0]);
        }
        assertEquals("[No-fly zone, Local restriction, Inside a control zone (CTR), Local restriction, Unknown DJI zone, "
                + "Near a hospital landing site, Near a mountain landing site]", titles.toString());
    }

    @Test
    public void noLocationUnknownAreaAndFreeSpot() {
        ObstacleManagerRegistry registry = ObstacleManagerRegistry.getInstance();
        registry.reload(app);
        // A null location, a point outside the known area and a free point inside it must give
        // levels 10, 20 and 30. Only the free point counts as available, and it has an empty
        // summary.
        LocationStatus none = registry.getWarningsAt(app, null);
        LocationStatus outside = registry.getWarningsAt(app, at(new double[]{48.1400, 11.5800}));
        LocationStatus free = registry.getWarningsAt(app, at(new double[]{46.8000, 8.2000}));
        assertEquals(10, none.getLevel());
        assertEquals(20, outside.getLevel());
        assertEquals(30, free.getLevel());
        assertFalse(none.isAvailable() || outside.isAvailable());
        assertTrue(free.isAvailable());
        assertEquals(color(R.color.colorLocationStatusUnknown), none.getColor(app));
        assertEquals(color(R.color.colorLocationStatusUnknown), outside.getColor(app));
        assertEquals(color(R.color.colorLocationStatusOk), free.getColor(app));
        assertTrue(none.getTitle(app).startsWith(app.getString(R.string.location_status_unknown_text)));
        assertTrue(outside.getTitle(app).startsWith(app.getString(R.string.location_status_in_unknown_area_text)));
        assertTrue(free.getTitle(app).startsWith(app.getString(R.string.location_status_ok_text)));
        assertEquals("", free.getSummary(app));
    }

    @Test
    public void updatesFollowPauseAndProviderOffAndOn() {
        AppRun run = AppRun.start();
        // Pausing and resuming before the first fix: the fix must still reach the field
        // afterwards.
        run.controller.pause().resume();
        feed(run.activity, CTR, R.string.location_status_in_ctr_text);

        setProvider(false);
        TextView field = run.activity.findViewById(R.id.location_status_field);
        // With the provider off, the field falls back to the unknown title and colour.
        assertTrue(field.getText().toString().startsWith(app.getString(R.string.location_status_unknown_text)));
        assertEquals(color(R.color.colorLocationStatusUnknown), ((ColorDrawable) field.getBackground()).getColor());
        // All location listeners must be gone while the provider is off.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // The my-location button must then ask for location settings through an intent sender with
        // request code 155.
        run.map().simulateMyLocationButtonClick();
        run.idle();
        assertEquals(155, shadowOf(run.activity).getLastIntentSenderRequest().requestCode);

        setProvider(true);
        // Once the provider is back and request 155 returns OK, fixes must reach the field again.
        shadowOf(run.activity).callOnActivityResult(155, Activity.RESULT_OK, null);
        feed(run.activity, MOUNTAIN, R.string.location_status_near_mountain_airfield_text);
    }

    @Test
    public void startAsksPermissionThenLocationSettingsOnce() {
        // GPS is off before the activity is built, so at start it must ask for the location
        // permission and then for location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Waits until the activity has started the permission request.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted in the shadow app, and the request is answered with a grant
        // result for it.
        shadow.receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        shadowOf(Looper.getMainLooper()).idle();
        // After the grant, settings are asked through an intent sender with request code 154.
        assertEquals(154, shadow.getLastIntentSenderRequest().requestCode);
        int settingsScreens = 0;
        // Drains every started activity and counts the settings screens among them; exactly one
        // must have been opened.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            settingsScreens += Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(started.getAction()) ? 1 : 0;
        }
        assertEquals(1, settingsScreens);

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on and request 154 answered, a fix must reach the field.
        shadow.callOnActivityResult(154, Activity.RESULT_OK, null);
        feed(activity, CTR, R.string.location_status_in_ctr_text);
    }
}
