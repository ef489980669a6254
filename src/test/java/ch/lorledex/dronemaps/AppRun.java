/*
 * Boots MainActivity under Robolectric the way a fresh launch would and gives tests handles on
 * what it shows. start clears the cached singletons, grants both location permissions and turns
 * the GPS provider on before building the activity. It then polls until the fragment container
 * holds a MainMapFragment and a GoogleMap can be obtained. map, userMarker and text read state
 * through the activity. idle drains the main looper once, while waitFor alternates idling with
 * short sleeps, so work that finishes on other threads should be waited on with a condition.
 */
package ch.lorledex.dronemaps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import ch.lorledex.dronemaps.basic_gui.MainActivity;
import ch.lorledex.dronemaps.google_maps.view.DroneMapView;
import app.dji.restriction.DjiAreaCache;
import app.map.obstacle.manager.ObstacleManagerRegistry;

import ch.lorledex.dronemaps.google_maps.view.MainMapFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts the app as the host does (application from the manifest, launcher activity)
 * and waits until the start screen's initialisation has shown the main map.
 */
public final class AppRun {
    /**
     * Kept alongside activity so tests can drive further lifecycle steps; setup() has already
     * taken the activity through create, start and resume.
     */
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private AppRun(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    public static AppRun start() {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // Set before setup() because the activity's create and resume run inside setup(), so any
        // permission or provider check made there sees these values.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppRun run = new AppRun(Robolectric.buildActivity(MainActivity.class).setup());
        // The map fragment and the getMapAsync callback may both arrive after setup() returns, so
        // both halves of the condition are polled together.
        run.waitFor(() -> run.fragment() instanceof MainMapFragment && run.map() != null);
        return run;
    }

    /** Robolectric keeps the app's singletons from test to test; a real start begins without them. */
    public static void freshProcess() {
        try {
            // SettingsCache is looked up by name and needs no import; each of the three classes
            // must declare a field named instance, otherwise getDeclaredField or forName throws
            // and the start fails with an AssertionError.
            for (Class<?> c : new Class<?>[]{ObstacleManagerRegistry.class, DjiAreaCache.class, Class.forName("app.settings.SettingsCache")}) {
                java.lang.reflect.Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                // A null target works only because instance is static.
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public Fragment fragment() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public DroneMapView mapView() {
        return controller.get().findViewById(R.id.google_maps_view);
    }

    public GoogleMap map() {
        DroneMapView view = mapView();
        // The one-element array lets the callback lambda store the map; the result is non-null
        // only if idle() ran the callback, so null means no map view yet or no delivery during
        // this idle.
        GoogleMap[] holder = new GoogleMap[1];
        if (view != null) {
            view.getMapAsync(map -> holder[0] = map);
            idle();
        }
        return holder[0];
    }

    /** The one marker that is no obstacle's: the user's pick. */
    public Marker userMarker() {
        Marker found = null;
        // Obstacle markers carry a tag and the user's pick does not; assertEquals fails the test
        // if a second untagged marker turns up, and null is returned when there is none.
        for (Marker m : map().getMarkers()) {
            if (m.getTag() == null) {
                assertEquals(null, found);
                found = m;
            }
        }
        return found;
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work and the main looper run until the condition holds (30 s at most). */
    public void waitFor(java.util.function.BooleanSupplier condition) {
        // The deadline uses the wall clock rather than Robolectric's paused clock, because the
        // condition may depend on real background threads.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling before the first check lets already posted main-thread work run, so a
            // condition that is true at once returns on the first pass.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The pause gives other threads time to post results to the main looper between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
