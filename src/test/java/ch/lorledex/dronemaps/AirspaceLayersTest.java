/*
 * Robolectric tests of the airspace map layers: how many overlays each layer holds and how many
 * show at a zoom, how settings and zoom thresholds switch layers and single obstacles, and how
 * loaded and united polygons answer containment. AppStart helpers read the map view's layers and
 * named fields of an overlay. The shared preferences hold the settings, and the tests call
 * AppStart.settingsChanged after each edit and reloadLayers when the map must rebuild.
 */
package ch.lorledex.dronemaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import app.airspace.parser.CtrAirportLoader;
import app.drone.maps.layer.airspace.airport.model.Airport;
import app.map.localrestrictions.LocalRestrictionLoader;
import app.map.naturereserve.NatureReserveDataParser;
import app.map.naturereserves.model.NatureReserve;
import app.map.obstacle.model.Obstacle;
import app.polygon.Polygon2;
import app.polygon.Triangle;
import app.restriction.layer.model.LocalRestriction;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AirspaceLayersTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@After
	public void defaultSettings() throws Exception {
		// Clearing and announcing the settings after each test puts the defaults back, so one
		// test's switches can't leak into the next.
		prefs.edit().clear().commit();
		AppStart.settingsChanged(app);
	}

	static <T extends Obstacle> Map<String, T> byName(Iterable<T> obstacles) {
		Map<String, T> result = new HashMap<>();
		for (T obstacle : obstacles) {
			// A later obstacle with the same name replaces an earlier one.
			result.put(obstacle.getName(), obstacle);
		}
		return result;
	}

	private static String counts(Map<String, List<Object>> layers) throws Exception {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, List<Object>> layer : layers.entrySet()) {
			// Each layer gives "name total/visible; ", e.g. "DJI circles 4/2; " for four circles
			// with two showing.
			result.append(layer.getKey()).append(' ').append(layer.getValue().size()).append('/').append(AppStart.visible(layer.getValue())).append("; ");
		}
		return result.toString();
	}

	@Test
	public void mainMapShowsEachLayerByZoomAndSetting() throws Exception {
		// The DJI layers are switched on first, so they appear in the counts.
		prefs.edit().putBoolean("showDjiRestrictionMarkers", true).putBoolean("showDjiRestrictionZones", true).commit();
		AppStart.settingsChanged(app);
		AppRun run = AppRun.start();
		// overlays / visible ones at the start zoom of 6.5
		assertEquals("CTR polygons 3/3; DJI circles 4/2; DJI markers 4/2; DJI polygons 1/1; airport no-fly circles 1/1; "
				+ "airport no-fly polygons 4/2; airport primary markers 5/5; airport secondary markers 3/0; local restriction markers 4/0; "
				+ "local restriction polygons 4/0; nature reserve markers 3/0; nature reserve polygons 3/0; ", counts(AppStart.layers(run.mapView())));
		// every zone has an outline stronger than its area
		for (Map.Entry<String, List<Object>> layer : AppStart.layers(run.mapView()).entrySet()) {
			for (Object overlay : layer.getValue()) {
				// Markers have no stroke or fill, so only shape overlays are checked through their
				// options.
				Object options = overlay instanceof Marker ? null : AppStart.get(overlay, "options");
				assertTrue(layer.getKey(), options == null
						|| Color.alpha((int) AppStart.get(options, "strokeColor")) > Color.alpha((int) AppStart.get(options, "fillColor")));
			}
		}
		// Zooming from 6.5 to 9.5 reveals the zones and markers whose thresholds, as
		// zoomRulesFollowTypeAndSetting tests them, lie between: nature reserve zones from 9 and
		// markers from 8.5, cantonal local restriction zones from 8; uncontrolled airport markers,
		// from 10, stay hidden at 3/0.
		run.map().simulateCameraMove(new LatLng(47, 8), 9.5f);
		String zoomed = "CTR polygons 3/3; DJI circles 4/4; DJI markers 4/4; DJI polygons 1/1; airport no-fly circles 1/1; "
				+ "airport no-fly polygons 4/4; airport primary markers 5/5; airport secondary markers 3/0; local restriction markers 4/4; "
				+ "local restriction polygons 4/1; nature reserve markers 3/3; nature reserve polygons 3/3; ";
		// The zoomed text is reused below as the baseline that each switched-off setting is cut
		// from.
		assertEquals(zoomed, counts(AppStart.layers(run.mapView())));
		// a setting switched off removes its layer on the next reload; the others keep their zoom rule
		String[] settings = {"showPrimaryAirportMarkers", "airport primary markers", "showSecondaryAirportMarkers", "airport secondary markers",
				"showAirportNoFlyZones", "airport no-fly (circles|polygons)", "showAirportCtrs", "CTR polygons",
				"showNatureReserveMarkers", "nature reserve markers", "showNatureReserveNoFlyZones", "nature reserve polygons",
				"showLocalRestrictionMarkers", "local restriction markers", "showLocalRestrictionZones", "local restriction polygons",
				"showDjiRestrictionMarkers", "DJI markers", "showDjiRestrictionZones", "DJI (circles|polygons)"};
		for (int i = 0; i < settings.length; i += 2) {
			// Each setting is turned back on after its check; the next pass's settingsChanged
			// applies that together with the new switch-off, so only one layer is ever missing.
			prefs.edit().putBoolean(settings[i], false).commit();
			AppStart.settingsChanged(app);
			run.mapView().reloadLayers();
			// The second entry is a pattern; e.g. "DJI (circles|polygons)" deletes both DJI zone
			// entries from the expected text.
			assertEquals(settings[i], zoomed.replaceAll("(" + settings[i + 1] + ") [^;]*; ", ""), counts(AppStart.layers(run.mapView())));
			prefs.edit().putBoolean(settings[i], true).commit();
		}
	}

	@Test
	public void zoomRulesFollowTypeAndSetting() throws Exception {
		Map<String, Airport> airports = byName(new CtrAirportLoader().loadObstacles(app));
		Airport national = airports.get("Glattal"), airfield = airports.get("Oberaargau"), mountain = airports.get("Rottal Glacier");
		NatureReserve reserve = new NatureReserveDataParser().loadObstacles(app).iterator().next();
		Map<String, LocalRestriction> restrictions = byName(new LocalRestrictionLoader().loadObstacles(app));
		LocalRestriction cantonal = restrictions.get("Altstadt Basel"), princely = restrictions.get("Schlosshang Vaduz");
		// zones: controlled airports by type (airfields from 8), nature reserves from 9, local
		// restrictions from 8 (cantonal) or 10; uncontrolled airports have none
		assertTrue(national.isZoneVisibleAt(app, 1f));
		// Each pair probes just below and at a threshold, e.g. 7.9 hides and 8 shows an airfield's
		// zone.
		assertEquals(Arrays.asList(false, true), Arrays.asList(airfield.isZoneVisibleAt(app, 7.9f), airfield.isZoneVisibleAt(app, 8f)));
		assertFalse(mountain.isZoneVisibleAt(app, 20f));
		assertEquals(Arrays.asList(false, true), Arrays.asList(reserve.isZoneVisibleAt(app, 8.9f), reserve.isZoneVisibleAt(app, 9f)));
		assertEquals(Arrays.asList(false, true), Arrays.asList(cantonal.isZoneVisibleAt(app, 7.9f), cantonal.isZoneVisibleAt(app, 8f)));
		assertEquals(Arrays.asList(false, true), Arrays.asList(princely.isZoneVisibleAt(app, 9.9f), princely.isZoneVisibleAt(app, 10f)));
		// markers: controlled airports always, uncontrolled from 10, nature reserves from 8.5
		assertTrue(airfield.isMarkerVisibleAt(app, 1f));
		// An uncontrolled airport's marker follows its own threshold even though it never has a
		// zone.
		assertEquals(Arrays.asList(false, true), Arrays.asList(mountain.isMarkerVisibleAt(app, 9.9f), mountain.isMarkerVisibleAt(app, 10f)));
		assertEquals(Arrays.asList(false, true), Arrays.asList(reserve.isMarkerVisibleAt(app, 8.4f), reserve.isMarkerVisibleAt(app, 8.5f)));
		// without hiding by zoom the zones show at any zoom; uncontrolled airports still have none
		prefs.edit().putBoolean("hideObstaclesOnZoomLevel", false).commit();
		AppStart.settingsChanged(app);
		assertEquals(Arrays.asList(true, true, true, false), Arrays.asList(airfield.isZoneVisibleAt(app, 1f),
				reserve.isZoneVisibleAt(app, 1f), princely.isZoneVisibleAt(app, 1f), mountain.isZoneVisibleAt(app, 20f)));
	}

	@Test
	public void mergedPolygonsHoldTheirArcsButNotTheirHoles() {
		Map<String, Airport> airports = byName(new CtrAirportLoader().loadObstacles(app));
		// Sion's no-fly zone: two runway-end sectors merged into a stadium shape
		Polygon2 stadium = airports.get("Sion-Rhone Airport").getComplexNoFlyZones().get(0);
		// Points at longitude 7.3275 and 7.3 lie in the merged shape, and the one at 7.285 lies
		// outside it.
		assertEquals(Arrays.asList(true, true, false), Arrays.asList(stadium.contains(new LatLng(46.219, 7.3275)),
				stadium.contains(new LatLng(46.219, 7.3)), stadium.contains(new LatLng(46.219, 7.285))));
		// The first point lies in Glattal's no-fly zone; the second, about 1.6 km to the
		// south-west, does not.
		Polygon2 noFly = airports.get("Glattal").getComplexNoFlyZones().get(0);
		assertEquals(Arrays.asList(true, false), Arrays.asList(noFly.contains(new LatLng(47.458, 8.555)), noFly.contains(new LatLng(47.447, 8.54))));
		// Glattal's CTR: a rectangle united with a half circle to the east, in either order
		Polygon2 rectangle = Polygon2.fromLatLngs(Arrays.asList(new LatLng(47.40, 8.45), new LatLng(47.53, 8.45), new LatLng(47.53, 8.66), new LatLng(47.40, 8.66)));
		Polygon2 arc = new Triangle(new LatLng(47.465, 8.66), new LatLng(47.53, 8.66), new LatLng(47.40, 8.66));
		// The loaded CTR and both union orders must agree: a point inside the rectangle, one east
		// of 8.66 inside the arc, and one further east outside.
		for (Polygon2 ctr : Arrays.asList(airports.get("Glattal").getCtrPolygons().get(0),
				Polygon2.union(Arrays.asList(rectangle, arc)), Polygon2.union(Arrays.asList(arc, rectangle)))) {
			assertEquals(Arrays.asList(true, true, false), Arrays.asList(ctr.contains(new LatLng(47.51, 8.48)),
					ctr.contains(new LatLng(47.465, 8.70)), ctr.contains(new LatLng(47.465, 8.78))));
		}
		// a union leaves its first polygon as it was
		Polygon2 far = Polygon2.fromLatLngs(Arrays.asList(new LatLng(46.0, 7.0), new LatLng(46.1, 7.0), new LatLng(46.1, 7.1)));
		far.addHoles(Arrays.asList(Polygon2.fromLatLngs(Arrays.asList(new LatLng(46.02, 7.02), new LatLng(46.05, 7.02), new LatLng(46.05, 7.05)))));
		// The far polygon's hole survives the union, while the rectangle passed first still has
		// none afterwards.
		assertEquals(1, Polygon2.union(Arrays.asList(rectangle, far)).getHoles().size());
		assertEquals(0, rectangle.getHoles().size());
	}
}
