/*
 * Robolectric tests of picking a place on the map, where a long click, a marker tap or a link in
 * the description decides what the user marker and the bottom sheet show. Each test seeds the
 * geocoder shadow with one Basel address and then starts the app through AppRun. Reverse lookups
 * near BASEL therefore resolve to that address. The helpers simulate map gestures and then idle or
 * wait until the asynchronous lookup has replaced the marker and filled its snippet. Only after
 * that do they read the sheet's title, description and buttons.
 */
package ch.lorledex.dronemaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.map.obstacle.manager.ObstacleManagerRegistry;

import ch.lorledex.dronemaps.bottom_sheet.BottomSheetView;
import ch.lorledex.dronemaps.google_maps.view.MainMapFragment;
import ch.lorledex.utilities.utilities.HtmlUtility;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * With GeocoderShadow in the config, every address the app looks up comes from
 * GeocoderShadow.known.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class LocationPickTest {
	/**
	 * About 13 m from the seeded Altstadt address, far inside the shadow's 5 km reverse-search
	 * radius, so a long click here finds it.
	 */
	private static final LatLng BASEL = new LatLng(47.558, 7.588);
	private AppRun run;
	private GoogleMap map;

	@Before
	public void start() {
		// known is static and survives between tests, so it is cleared first; otherwise an address
		// another test added, such as the one without lines, would still be found.
		GeocoderShadow.known.clear();
		GeocoderShadow.known.add(GeocoderShadow.address("Altstadt", "Basel", 47.5581, 7.5881));
		run = AppRun.start();
		map = run.map();
	}

	@Test
	public void longClickAtZoneMarksItAndShowsItsStatus() {
		longClick(BASEL);
		Marker m = run.userMarker();
		// The marker title is the address line "Altstadt, Basel", while the description names the
		// zone itself as "Altstadt Basel".
		assertEquals("Altstadt, Basel", m.getTitle());
		assertEquals(BASEL, m.getPosition());
		assertTrue(m.getSnippet().contains("localRestriction:"));
		assertEquals("Altstadt, Basel", run.text(R.id.bottom_sheet_title_text));
		assertTrue(run.text(R.id.location_description_field).contains("- Altstadt Basel"));
		assertTrue(sheet().isSheetExpanded());
	}

	@Test
	public void longClickWithoutAddressShowsUnknownAddress() {
		// This address has no feature name, locality or lines. The first click lands on it
		// exactly. The second click, at 46.8, 8.2, is tens of kilometres from both seeded
		// addresses, so the shadow returns an empty list. Both cases are expected to give the same
		// title.
		Address noLines = new Address(Locale.ROOT);
		noLines.setLatitude(47.37);
		noLines.setLongitude(8.54);
		GeocoderShadow.known.add(noLines);
		longClick(new LatLng(47.37, 8.54));
		assertEquals("Unknown address", run.userMarker().getTitle());
		assertEquals("Unknown address", run.text(R.id.bottom_sheet_title_text));
		assertTrue(sheet().isSheetExpanded());
		longClick(new LatLng(46.8, 8.2));
		assertEquals("Unknown address", run.userMarker().getTitle());
	}

	@Test
	public void markerTapShowsEachObstacleKind() {
		// One title per obstacle kind: an airport, a local restriction and a nature reserve, going
		// by what RawDataParsersTest loads under these names.
		for (String name : new String[] {"Glattal", "Altstadt Basel", "Wildruhezone Napfbergland"}) {
			Marker m = marker(name);
			assertTrue(map.simulateMarkerClick(m));
			run.idle();
			assertEquals(name, run.text(R.id.bottom_sheet_title_text));
			// The description must equal the marker snippet as it reads once rendered from HTML.
			assertEquals(HtmlUtility.createSpanned(m.getSnippet()).toString(), run.text(R.id.location_description_field));
			// Obstacle markers hide the weather row; the user's own marker, tapped below, shows
			// it.
			assertEquals(View.GONE, run.activity.findViewById(R.id.bottom_sheet_weather_button_row).getVisibility());
			assertTrue(sheet().isSheetExpanded());
		}
		longClick(BASEL);
		map.simulateMarkerClick(run.userMarker());
		run.idle();
		assertEquals("Altstadt, Basel", run.text(R.id.bottom_sheet_title_text));
		assertEquals(View.VISIBLE, run.activity.findViewById(R.id.bottom_sheet_weather_button_row).getVisibility());
	}

	@Test
	public void linkAndBackMoveBetweenContents() {
		longClick(BASEL);
		View back = run.activity.findViewById(R.id.bottom_sheet_back_button);
		// Nothing has been opened from the address view yet, so there is nothing to go back to.
		assertFalse(back.isEnabled());
		// Following the zone link shows the zone and enables back. Going back restores the address
		// view and disables back again, so the history here is one step deep.
		tapLink("Altstadt Basel");
		assertEquals("Altstadt Basel", run.text(R.id.bottom_sheet_title_text));
		assertTrue(run.text(R.id.location_description_field).contains("Drone flights over the old town are prohibited."));
		assertTrue(back.isEnabled());
		back.performClick();
		assertEquals("Altstadt, Basel", run.text(R.id.bottom_sheet_title_text));
		assertFalse(back.isEnabled());
		// the system back collapses the open sheet, a map tap collapses it too
		run.activity.onBackPressed();
		run.idle();
		assertFalse(sheet().isSheetExpanded());
		map.simulateMarkerClick(marker("Glattal"));
		run.idle();
		assertTrue(sheet().isSheetExpanded());
		map.simulateMapClick(BASEL);
		run.idle();
		assertFalse(sheet().isSheetExpanded());
	}

	@Test
	public void linksToUnknownObstaclesChangeNothing() {
		longClick(BASEL);
		MainMapFragment f = (MainMapFragment) run.fragment();
		ObstacleManagerRegistry registry = ObstacleManagerRegistry.getInstance();
		// Links with an obstacle scheme are claimed (true) even for an unknown or empty id, but
		// they must leave the sheet and its history untouched. A web URL is not claimed.
		assertTrue(registry.handleObstacleUrl(run.activity, f, "localRestriction:99"));
		assertTrue(registry.handleObstacleUrl(run.activity, f, "localRestriction:"));
		assertFalse(registry.handleObstacleUrl(run.activity, f, "https://basel.example.com"));
		assertEquals("Altstadt, Basel", run.text(R.id.bottom_sheet_title_text));
		assertFalse(run.activity.findViewById(R.id.bottom_sheet_back_button).isEnabled());
	}

	private void longClick(LatLng p) {
		// Compared by identity, so a click at the same point still waits for a freshly placed
		// marker, and also for its snippet, which the lookup fills in later.
		Marker old = run.userMarker();
		map.simulateMapLongClick(p);
		run.waitFor(() -> run.userMarker() != old && run.userMarker().getSnippet() != null);
	}

	private Marker marker(String title) {
		for (Marker m : map.getMarkers()) {
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		// Naming the title makes a missing marker fail with a readable message.
		throw new AssertionError(title);
	}

	private BottomSheetView sheet() {
		return run.activity.findViewById(R.id.map_bottom_sheet_view);
	}


	private void tapLink(String linkText) {
		TextView view = run.activity.findViewById(R.id.location_description_field);
		Spanned s = (Spanned) view.getText();
		// The offset one past the link's start lies inside the link, so getSpans at that single
		// point sees only its span. If the text is absent, indexOf gives -1 and the offset becomes
		// 0.
		int at = s.toString().indexOf(linkText) + 1;
		assertEquals(1, s.getSpans(at, at, URLSpan.class).length);
		Layout l = view.getLayout();
		int line = l.getLineForOffset(at);
		// Layout coordinates exclude the view's padding, so the total padding is added to turn the
		// point into view coordinates. y is the middle of the line.
		float x = l.getPrimaryHorizontal(at) + view.getTotalPaddingLeft();
		float y = (l.getLineTop(line) + l.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
		// A down and an up at the same point, 50 ms apart, make a tap on the link.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		run.idle();
	}
}
