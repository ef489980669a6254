/*
 * Robolectric tests of the place search field. Typing must fill the SearchView's suggestions from
 * the geocoder shadow, and submitting a query or choosing a suggestion must place the user marker
 * and move the camera. Some submitted words act as commands instead. Setup seeds two addresses and
 * finds the text view inside the SearchView. type() waits for a new suggestions adapter, while
 * submit() sends a search action and idles once.
 */
package ch.lorledex.dronemaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.settings.AppSettings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class PlaceSearchTest {
	private AppRun run;
	private GoogleMap map;
	private SearchView search;
	private AutoCompleteTextView field;

	@Before
	public void start() {
		GeocoderShadow.known.clear();
		GeocoderShadow.known.add(GeocoderShadow.address("Altstadt", "Basel", 47.558, 7.588));
		GeocoderShadow.known.add(GeocoderShadow.address("Bahnhof", "Bern", 46.949, 7.439));
		run = AppRun.start();
		map = run.map();
		search = run.activity.findViewById(R.id.google_maps_search_field);
		// The platform SearchView's inner text view has no public R constant, so it is looked up
		// by its resource name.
		field = search.findViewById(run.activity.getResources().getIdentifier("android:id/search_src_text", null, null));
	}

	@Test
	public void typeSeeSuggestionsSubmitMovesMapAndMarker() {
		String fieldBefore = run.text(R.id.location_status_field);
		type("Ba");
		// "Ba" matches the locality Basel and the feature name Bahnhof, and the suggestions follow
		// the order of known.
		assertEquals(Arrays.asList("Altstadt, Basel", "Bahnhof, Bern"), suggestions());
		// Lower case on purpose: the shadow matches case-insensitively. The marker is expected to
		// take the feature name "Bahnhof" and a camera at zoom 12.
		submit("bahnhof");
		Marker m = run.userMarker();
		assertEquals("Bahnhof", m.getTitle());
		assertEquals(new LatLng(46.949, 7.439), m.getPosition());
		CameraPosition camera = map.getCameraPosition();
		assertEquals(m.getPosition(), camera.target);
		assertEquals(12f, camera.zoom, 0f);
		// The snippet and the status field are filled asynchronously, so the test waits for both
		// before reading the sheet.
		run.waitFor(() -> m.getSnippet() != null && !run.text(R.id.location_status_field).equals(fieldBefore));
		assertEquals("Bahnhof", run.text(R.id.bottom_sheet_title_text));
		assertTrue(run.text(R.id.location_description_field).contains("Aaretal"));
	}

	@Test
	public void shortQueryHasNoSuggestionsAndAChosenOneIsSearched() {
		type("B");
		// One letter gives no suggestions even though it matches both addresses, while two letters
		// did give results.
		assertEquals(new ArrayList<String>(), suggestions());
		type("Basel");
		assertEquals(Arrays.asList("Altstadt, Basel"), suggestions());
		// Position 0 picks the only suggestion, Basel.
		field.getOnItemClickListener().onItemClick(null, null, 0, 0);
		run.waitFor(() -> run.userMarker() != null && run.userMarker().getSnippet() != null);
		assertEquals("Altstadt", run.userMarker().getTitle());
		assertEquals(new LatLng(47.558, 7.588), map.getCameraPosition().target);
	}

	@Test
	public void unknownPlaceIsReportedAndCommandsStillWork() {
		CameraPosition camera = map.getCameraPosition();
		submit("Atlantis");
		assertEquals(run.activity.getString(R.string.no_location_found_in_known_area), ShadowToast.getTextOfLatestToast());
		assertEquals(null, run.userMarker());
		// assertSame: the camera must not have moved at all.
		assertSame(camera, map.getCameraPosition());
		// A command typed into the search field switches admin mode on.
		submit("AdminMode:On");
		assertTrue(AppSettings.isShowSecondaryAirportMarkers(run.activity));
		assertTrue(ShadowToast.showedToast(run.activity.getString(R.string.admin_mode_on)));
		try {
			// This command throws from inside the submit.
			submit("crashThisAppNow");
			fail();
		} catch (RuntimeException e) {
			assertEquals("executing crash test", e.getMessage());
		}
	}

	private void type(String s) {
		CursorAdapter before = search.getSuggestionsAdapter();
		field.setText(s);
		// Waits until the field has installed a different adapter, and a SimpleCursorAdapter one,
		// so the cursor read next is the new one.
		run.waitFor(() -> search.getSuggestionsAdapter() != before && search.getSuggestionsAdapter() instanceof SimpleCursorAdapter);
	}

	private List<String> suggestions() {
		List<String> result = new ArrayList<>();
		Cursor c = search.getSuggestionsAdapter().getCursor();
		while (c.moveToNext()) {
			// Column 1 holds the text shown for each suggestion.
			result.add(c.getString(1));
		}
		return result;
	}

	private void submit(String s) {
		field.setText(s);
		// The search action on the keyboard submits the query.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		run.idle();
	}

}
