/*
 * Runs one full start with the restriction-marker and zone preferences on and prints a report
 * instead of asserting. The preferences are written and the settings cache reloaded before
 * AppRun.start, so the first map build already uses them. The report lists the shown fragment, the
 * toolbar, the drawer items, the location status and overlay counts per layer, found by reflecting
 * into DroneMapView's primaryLayers and secondaryLayers. A simulated GPS fix and a tap on the
 * status field are then waited for, reported and captured as a second screenshot.
 */
package ch.lorledex.dronemaps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.drone.maps.layer.airspace.airport.model.Airport;
import app.map.naturereserves.model.NatureReserve;
import app.restriction.layer.model.LocalRestriction;
import app.settings.AppSettings;

import ch.lorledex.dronemaps.google_maps.view.DroneMapView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The start (README, Start): launches the app as the host does, prints what the screen shows and
 * writes screenshots under target/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
	@Test
	public void start() throws Exception {
		// The DJI layers are off by default: switched on as a user would in the settings.
		Context app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously; settingsChanged must run after it so the reread settings
		// include both new values.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("showDjiRestrictionMarkers", true).putBoolean("showDjiRestrictionZones", true).commit();
		settingsChanged(app);
		// The weather server can't be reached here: the weather address setting points at the local stand-in.
		System.out.println("Weather server: " + WeatherForecastTest.useLocalWeatherServer(app).getUrl());
		AppRun run = AppRun.start();
		View decor = run.activity.getWindow().getDecorView();
		Toolbar toolbar = decor.findViewById(R.id.toolbar);
		NavigationView nav = decor.findViewById(R.id.nav_view);
		List<CharSequence> menu = new ArrayList<>();
		for (int i = 0; i < nav.getMenu().size(); i++) {
			menu.add(nav.getMenu().getItem(i).getTitle());
		}
		// Captured before the GPS fix, so it shows the initial camera.
		CameraPosition camera = run.map().getCameraPosition();
		System.out.println("Fragment shown: " + run.fragment().getClass().getSimpleName());
		System.out.println("Toolbar: \"" + toolbar.getTitle() + "\", button \"" + toolbar.getNavigationContentDescription() + "\"");
		System.out.println("Drawer (" + (((DrawerLayout) decor.findViewById(R.id.drawer_layout)).isDrawerOpen(nav) ? "open" : "closed") + "): " + menu);
		System.out.println("Location status: " + text(decor, R.id.location_status_field));
		System.out.println("Map at " + camera.target + ", zoom " + camera.zoom + ", overlays by layer:");
		for (Map.Entry<String, List<Object>> layer : layers(run.mapView()).entrySet()) {
			List<String> titles = new ArrayList<>();
			for (Object o : layer.getValue()) {
				if (o instanceof Marker) {
					titles.add(((Marker) o).getTitle());
				}
			}
			// Only marker titles are listed; circles and polygons add to the counts but not to the
			// title list, and an empty title list prints nothing.
			System.out.println("  " + layer.getKey() + ": " + layer.getValue().size() + ", " + visible(layer.getValue()) + " visible at this zoom " + (titles.isEmpty() ? "" : titles));
		}
		screenshot(decor, "target/app-start.png");

		// A GPS fix at Glattal airport, then a tap on the status field opens the bottom sheet.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(47.458);
		fix.setLongitude(8.555);
		fix.setTime(System.currentTimeMillis());
		// Stamped with the current wall and elapsed-realtime clocks so any age check on either
		// clock treats the fix as new.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		// text() wraps the value in quotes, so the prefix includes the leading quote; the wait
		// ends once the status shows anything other than Status unknown.
		run.waitFor(() -> !text(decor, R.id.location_status_field).startsWith("\"Status unknown"));
		decor.findViewById(R.id.location_status_field).performClick();
		// The sheet expands through its behaviour's state change, which is polled rather than
		// assumed right after the click.
		run.waitFor(() -> BottomSheetBehavior.from(decor.findViewById(R.id.map_bottom_sheet_view)).getState() == BottomSheetBehavior.STATE_EXPANDED);
		System.out.println("After a GPS fix at " + run.map().getCameraPosition().target + " and a tap on the status field:");
		System.out.println("  Location status: " + text(decor, R.id.location_status_field));
		System.out.println("  Bottom sheet: " + text(decor, R.id.bottom_sheet_title_text) + ", " + text(decor, R.id.location_description_field));
		screenshot(decor, "target/app-start-location.png");
	}

	private static String text(View decor, int id) {
		// Newlines print as " / " so each field stays on one line, and the quotes mark where the
		// text starts and ends.
		return "\"" + ((TextView) decor.findViewById(id)).getText().toString().replace("\n", " / ") + "\"";
	}

	private static void screenshot(View decor, String path) throws Exception {
		// The decor must already be laid out: a zero width or height makes createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File png = new File(path);
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality argument has no effect for PNG, which is lossless; the target folder
			// must exist or FileOutputStream throws.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/** What the settings screen does when it is left: the cached settings are read again. */
	static void settingsChanged(Context context) throws Exception {
		Method reload = AppSettings.class.getDeclaredMethod("notifySettingsChanged", Context.class);
		reload.setAccessible(true);
		// Static method, hence the null target; an exception it throws arrives wrapped in
		// InvocationTargetException and is passed on to the caller.
		reload.invoke(null, context);
	}

	/**
	 * The overlays on the map by layer: each belongs to the obstacle whose zoom rule the map view
	 * keeps for it; airport polygons are CTRs or no-fly zones by their fill colour.
	 */
	static Map<String, List<Object>> layers(DroneMapView view) throws Exception {
		// An airport polygon counts as a CTR only when its fill equals this colour exactly; every
		// other airport polygon is a no-fly polygon.
		int ctrFill = view.getContext().getColor(R.color.colorCtrPolygonStroke);
		// The TreeMap makes the layers print in alphabetical order of their labels.
		Map<String, List<Object>> result = new TreeMap<>();
		for (String list : new String[] {"primaryLayers", "secondaryLayers"}) {
			for (Object zoomRule : (List<?>) get(view, list)) {
				Object obstacle = get(zoomRule, "obstacle");
				Object wrapper = get(zoomRule, "view");
				// Each zoom rule holds an obstacle and a view wrapper; the wrapper's first
				// declared field is taken to hold the map overlay.
				Object overlay = get(wrapper, wrapper.getClass().getDeclaredFields()[0].getName());
				// Any obstacle that is not an airport, nature reserve or local restriction is
				// labelled DJI; for example a controlled airport's marker becomes "airport primary
				// markers" and a nature-reserve circle "nature reserve circles".
				String layer = obstacle instanceof Airport ? "airport" : obstacle instanceof NatureReserve ? "nature reserve"
						: obstacle instanceof LocalRestriction ? "local restriction" : "DJI";
				if (overlay instanceof Marker) {
					layer += (obstacle instanceof Airport ? ((Airport) obstacle).isControlled() ? " primary" : " secondary" : "") + " markers";
				} else if (obstacle instanceof Airport) {
					// Airport shapes replace the label instead of appending to it; any airport
					// overlay that is neither marker nor circle is cast to Polygon.
					layer = overlay instanceof Circle ? "airport no-fly circles"
							: ((Polygon) overlay).getFillColor() == ctrFill ? "CTR polygons" : "airport no-fly polygons";
				} else {
					layer += overlay instanceof Circle ? " circles" : " polygons";
				}
				result.computeIfAbsent(layer, k -> new ArrayList<>()).add(overlay);
			}
		}
		return result;
	}

	static int visible(List<Object> overlays) throws Exception {
		int result = 0;
		for (Object o : overlays) {
			// Field.get boxes a primitive boolean through Boolean.valueOf, so the identity test
			// with Boolean.TRUE counts exactly the true ones.
			result += get(o, "visible") == Boolean.TRUE ? 1 : 0;
		}
		return result;
	}

	static Object get(Object o, String name) throws Exception {
		// Walks up from the runtime class so fields declared in superclasses are found too; the
		// most derived declaration wins, and NoSuchFieldException is rethrown only after Object
		// has been checked.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
