/*
 * Robolectric tests of the loaders that turn the app's raw CSV and JSON resources into obstacles:
 * airports with their CTRs, nature reserves, local restrictions, the known-area border and DJI
 * zones. The first test reads the shipped files and checks the records expected from them. The
 * others feed small files through withRaw(), which serves given text in place of chosen raw
 * resource ids. They show which rows are dropped, how CSV header cells name columns, that
 * ObstacleRegistry loads on its first lookup, and how DJI areas at one centre are grouped.
 */
package ch.lorledex.dronemaps;

import static ch.lorledex.dronemaps.AirspaceLayersTest.byName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import app.airspace.parser.CtrAirportLoader;
import app.csv.CsvParser;
import app.dji.restriction.model.CompositeRestrictionZone;
import app.dji.restriction.model.DroneType;
import app.dji.restriction.model.Restriction;
import app.drone.maps.layer.airspace.airport.model.Airport;
import app.icon.ObstacleRegistry;
import app.map.localrestrictions.LocalRestrictionLoader;
import app.map.naturereserve.NatureReserveDataParser;
import app.map.naturereserves.model.NatureReserve;
import app.map.obstacle.parse.KnownAreaBorderLoader;
import app.map.obstacle.parse.LatLngParser;
import app.map.restriction.overlay.DjiRestrictionRepository;
import app.restriction.layer.model.LocalRestriction;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RawDataParsersTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The app's context, with the given raw files in place of the shipped ones. */
	private Context withRaw(int basicId, String basic, int polygonId, String polygons) {
		// A copy of the app's Resources built on the same assets, metrics and configuration. Only
		// openRawResource is changed.
		Resources base = app.getResources();
		Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				// An id that matches neither given id, or one whose text is null, falls back to
				// the real file. Passing 0 and null therefore replaces just one file.
				String text = id == basicId ? basic : id == polygonId ? polygons : null;
				return text == null ? super.openRawResource(id) : new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
			}
		};
		// Loaders that read through this context's getResources get the replacement files;
		// everything else comes from the app.
		return new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
	}

	@Test
	public void eachRawFileIsParsedIntoItsRecords() {
		Map<String, Airport> airports = byName(new CtrAirportLoader().loadObstacles(app));
		assertEquals(new HashSet<>(Arrays.asList("Glattal", "Aaretal Airport", "Sion-Rhone Airport", "Oberaargau", "Heliport Cassarate",
				"Lucerne North Hospital", "Rottal Glacier", "Chasseral Strip")), airports.keySet());
		Airport glattal = airports.get("Glattal"), sion = airports.get("Sion-Rhone Airport"), aaretal = airports.get("Aaretal Airport");
		// Glattal has type code 100, a first no-fly zone with one hole, and one CTR polygon.
		assertEquals(Arrays.asList(100, 1, 1), Arrays.asList(glattal.getAirportType().getCode(),
				glattal.getComplexNoFlyZones().get(0).getHoles().size(), glattal.getCtrPolygons().size()));
		assertEquals(Arrays.asList("LSQS", "LSQM"), sion.getIcaoCodes());
		assertEquals(100, sion.getComplexNoFlyZones().get(0).getCorners().size());
		assertEquals(Arrays.asList(true, 1), Arrays.asList(aaretal.isCtrOnly(), aaretal.getCtrPolygons().size()));
		// An airport type the loader does not map gets code -1.
		assertEquals(-1, airports.get("Chasseral Strip").getAirportType().getCode());
		Locale locale = Locale.getDefault();
		// The name follows the default locale, and the old locale is restored in finally so later
		// tests keep theirs.
		Locale.setDefault(Locale.FRENCH);
		try {
			assertEquals("Aérodrome de l'Aaretal", aaretal.getName());
		} finally {
			Locale.setDefault(locale);
		}

		Map<String, NatureReserve> reserves = byName(new NatureReserveDataParser().loadObstacles(app));
		assertEquals(new HashSet<>(Arrays.asList("Wildruhezone Napfbergland", "Vogelreservat Broyemündung", "Auenschutzgebiet Reussbogen")), reserves.keySet());
		assertEquals(1, reserves.get("Vogelreservat Broyemündung").getShapes().get(0).getHoles().size());

		List<String> blocking = new ArrayList<>();
		for (LocalRestriction restriction : new LocalRestrictionLoader().loadObstacles(app)) {
			// A blocking restriction gets " blocks" after its name. The list is sorted in natural
			// order so the comparison does not depend on load order.
			blocking.add(restriction.getName() + (restriction.isBlocking() ? " blocks" : ""));
		}
		blocking.sort(null);
		assertEquals("[Altstadt Basel blocks, Quai Ouchy, Schlosshang Vaduz, Stadtpark St. Gallen blocks]", blocking.toString());

		assertEquals(17, new KnownAreaBorderLoader().loadBorder(app).getCorners().size());

		DjiRestrictionRepository dji = new DjiRestrictionRepository();
		assertEquals(new HashSet<>(Arrays.asList("Jura Foot Airfield", "Seetal Prison", "Lake Thun West Airstrip", "Davos Congress Zone",
				"Aare Nuclear Plant", "St. Gallen West Stadium")), byName(dji.loadObstacles(app)).keySet());
		List<String> droneTypes = new ArrayList<>();
		for (DroneType type : dji.getDroneTypes(app)) {
			droneTypes.add(type.getName());
		}
		assertEquals(Arrays.asList("Mini", "Mavic", "Phantom"), droneTypes);
	}

	@Test
	public void rowsThatCannotBeShownAreLeftOut() {
		// Four corner rows of a square from 47.0 to 47.1 and 8.0 to 8.1. The prefix names the
		// first row and %1$s names the rest. For example, "Full" + square formatted with "Full"
		// gives four rows all named Full.
		String square = ",\"47.0, 8.0\"\n%1$s,\"47.1, 8.0\"\n%1$s,\"47.1, 8.1\"\n%1$s,\"47.0, 8.1\"\n";
		// Of these basic rows, only Full and Odd type have both a name and polygon rows. "No
		// shape" has none, the nameless rows have no name, and the "Nameless" polygon has no basic
		// row. Full_[HOLE_1] adds a hole to Full.
		Context fed = withRaw(R.raw.nature_reserve_basic_data, "Name,Koordinaten,Typ\n"
				+ "Full,\"47.05, 8.05\",Wildschutzgebiet\n"
				+ "Odd type,\"47.05, 8.05\",Moor\n"
				+ "No shape,\"47.05, 8.05\",Wildschutzgebiet\n"
				+ ",\"47.05, 8.05\",Wildschutzgebiet\n"
				+ ",,\n",
				R.raw.nature_reserve_polygon_data, "Name,Koordinaten\n" + String.format("Full" + square, "Full")
				+ String.format("Full_[HOLE_1]" + square, "Full_[HOLE_1]") + String.format("Odd type" + square, "Odd type")
				+ String.format("Nameless" + square, "Nameless"));
		Map<String, NatureReserve> reserves = byName(new NatureReserveDataParser().loadObstacles(fed));
		assertEquals(new HashSet<>(Arrays.asList("Full", "Odd type")), reserves.keySet());
		assertEquals(1, reserves.get("Full").getShapes().get(0).getHoles().size());
		// The unrecognised type "Moor" keeps the reserve but gives it no snippet.
		assertNull(reserves.get("Odd type").getSnippet(app));
		// a file that lacks a column gives no records
		assertTrue(new NatureReserveDataParser().loadObstacles(withRaw(R.raw.nature_reserve_basic_data,
				"Name,Koordinaten\nFull,\"47.05, 8.05\"\n", 0, null)).isEmpty());
		// an ignored airport is left out
		String header = "Flughafen DE,Aéroport FR,Aeroporto IT,Airport EN,ICAO Zivil,ICAO Militär,ICAO Heli,Typ,Ansprechpartner,Mittelpunkt,Telefon,Webseite,Email,Ignore\n";
		// The Ignore column decides: the "ja" row is dropped and the "nein" row kept. The CTR file
		// holds only its header.
		assertEquals(new HashSet<>(Arrays.asList("Kept")), byName(new CtrAirportLoader().loadObstacles(withRaw(R.raw.airport_basic_data, header
				+ "Kept,Kept,Kept,Kept,,,,Flugfeld,,\"47.0, 8.0\",,,,nein\nGone,Gone,Gone,Gone,,,,Flugfeld,,\"47.1, 8.1\",,,,ja\n",
				R.raw.ctr_data, "FLUGHAFEN,ICAO,M,PANFANG,PENDE,P1,P2,P3,P4\n"))).keySet());
		// coordinates need ", " between the numbers; a part of -1.x reads as missing
		assertEquals(new LatLng(47.1, 8.2), LatLngParser.parseLatLng("47.1, 8.2"));
		// A missing space, an empty string and a -1.5 part all give null.
		assertEquals(Arrays.asList(null, null, null), Arrays.asList(LatLngParser.parseLatLng("47.1,8.2"), LatLngParser.parseLatLng(""),
				LatLngParser.parseLatLng("-1.5, 8.2")));
	}

	@Test
	public void csvColumnsFollowTheirHeaderCells() {
		// a blank line above the header, a padded name and a blank header cell over data
		Map<String, List<String>> columns = CsvParser.parse(new StringReader("\n Name ,,Typ\nA,x,T\n,,\n"), true);
		assertEquals(Arrays.asList("A"), columns.get("Name"));
		// The blank header cell takes the name unknown_1. The header cells are trimmed, and the
		// leading blank line and the all-blank last row add nothing, so each column holds one
		// value.
		assertEquals(Arrays.asList("x"), columns.get("unknown_1"));
		assertEquals(Arrays.asList("T"), columns.get("Typ"));
		// A header made only of blank cells, with no data, gives no columns.
		assertTrue(CsvParser.parse(new StringReader("\n,\n"), true).isEmpty());
	}

	@Test
	public void registryLoadsOnItsFirstLookup() {
		ObstacleRegistry<LocalRestriction> listed = new ObstacleRegistry<>(new LocalRestrictionLoader());
		assertEquals(4, listed.getObstacles(app).size());
		LocalRestriction any = listed.getObstacles(app).iterator().next();
		// A fresh registry asked for one id must load by itself and find the same obstacle.
		assertEquals(any.getName(), new ObstacleRegistry<>(new LocalRestrictionLoader()).getObstacle(app, any.getId()).getName());
	}

	@Test
	public void djiAreasOfOneLevelAtOneCenterShareOneHeading() {
		// Template for one area: %d is its id and %2$s its name in every language. Both areas
		// share the centre 47.0, 8.0 and level 2.
		String area = "{\"area_id\": %d, \"lat\": 47.0, \"lng\": 8.0, \"type\": 0, \"level\": 2, \"droneType\": [\"Mavic\"],"
				+ " \"name\": {\"en\": \"%2$s\", \"de\": \"%2$s\", \"fr\": \"%2$s\", \"it\": \"%2$s\"},"
				+ " \"sub_areas\": [{\"color\": \"#DE4329\", \"height\": 0, \"lat\": 47.0, \"lng\": 8.0, \"radius\": 1000}]}";
		Context fed = withRaw(R.raw.dji_restriction_areas, "{\"defaultDroneType\": \"Mavic\", \"droneTypes\": [\"Mavic\"], \"areas\": ["
				+ String.format(area, 1, "North") + "," + String.format(area, 2, "South") + "]}", 0, null);
		// Two areas at one centre and level come back as one composite restriction.
		Restriction composite = new DjiRestrictionRepository().loadObstacles(fed).iterator().next();
		assertTrue(composite instanceof CompositeRestrictionZone);
		String text = composite.getInfoText(app, null);
		String heading = ((CompositeRestrictionZone) composite).getZones().get(0).getHint(app, null);
		// The first zone's hint must appear exactly once in the composite's text. The text is
		// passed as the message so a failure shows it.
		assertTrue(text, text.contains(heading) && text.indexOf(heading) == text.lastIndexOf(heading));
	}
}
