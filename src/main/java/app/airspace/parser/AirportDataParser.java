/*
 * Builds Airport objects from column-keyed table data: each header maps to a list of cell values,
 * and row i of every column describes one airport. createObstacles first finds which numbered
 * polygon column triples exist and stores them in the instance lists. It then builds each row's
 * airport with Airport.Builder, applies the ignore flag and ICAO codes, and finally attaches a
 * merged no-fly polygon. sanitize runs the base-class sanitize and then drops ignored airports.
 * The overrides supply AbstractObstacleParser with the resource ids, the expected header keys and
 * the name used in log messages.
 */
package app.airspace.parser;

import androidx.annotation.NonNull;

import app.drone.maps.layer.airspace.airport.model.Airport;
import app.airspace.control.FlightControlType;
import app.airspace.control.airporttype.AirportTypeFactory;
import app.logging.Logger;
import app.map.obstacle.parse.AbstractObstacleParser;
import app.map.obstacle.parse.LatLngParser;
import app.polygon.Polygon2;
import app.polygon.Triangle;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.util.NumberSequence;
import ch.lorledex.utilities.utilities.BaseUtility;
import ch.lorledex.utilities.utilities.BooleanUtility;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.LanguageUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;

import com.google.android.gms.maps.model.LatLng;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the airport-data from the raw resource-files.
 */
public class AirportDataParser extends AbstractObstacleParser<Airport> {
    /**
     * The logger is obtained from the dependency provider once, when the class is initialised.
     */
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(AirportDataParser.class);

    /**
     * These three lists run in parallel: entry i of each names the centre, start and end columns
     * of one triangle. collectPolygonColumns fills them, and addPolygon reads them, so
     * collectPolygonColumns must run first.
     */
    private List<String> centerColumns;
    private List<String> startColumns;
    private List<String> endColumns;

    /**
     * Reads the triangle triples for row `index` in column order and stops at the first triple
     * where any point fails to parse, so later triples are ignored. For example, if
     * M1/P1ANFANG/P1ENDE parse and M2 is blank, the result is one triangle and the corners are
     * start1 and end1.
     */
    private void addPolygon(
            @NonNull Map<String, List<String>> fields,
            int index,
            @NonNull Airport airport) {
        int columnPairCount = centerColumns.size();
        // If the data has no polygon column triples, no airport gets a complex no-fly zone.
        if (columnPairCount <= 0) {
            // nothing to do
            return;
        }

        List<LatLng> corners = new ArrayList<>();
        List<Polygon2> triangles = new ArrayList<>();
        for (int i = 0; i < columnPairCount; i++) {
            String centerColumn = centerColumns.get(i);
            String startColumn = startColumns.get(i);
            String endColumn = endColumns.get(i);
            // Every discovered column is assumed to hold at least index + 1 cells.
            LatLng center = LatLngParser.parseLatLng(fields.get(centerColumn).get(index));
            LatLng start = LatLngParser.parseLatLng(fields.get(startColumn).get(index));
            LatLng end = LatLngParser.parseLatLng(fields.get(endColumn).get(index));
            boolean hasPolygonPart = center != null && start != null && end != null;
            if (!hasPolygonPart) {
                break;
            } else {
                // Start and end are added in pairs, so the outline visits the triangle edges in
                // column order.
                corners.add(start);
                corners.add(end);
                Polygon2 triangle = new Triangle(center, start, end);
                triangles.add(triangle);
            }
        }
        // If the first triple is already incomplete, no corners exist and the airport keeps no
        // complex zone.
        if (CollectionUtility.isNullOrEmpty(corners)) {
            // nothing to do
            return;
        }

        // merge polygon-parts into one polygon
        Polygon2 polygon = Polygon2.fromLatLngs(corners);
        // The outline built from all corners is merged with each triangle, so together they make
        // one zone.
        for (Polygon2 triangle : triangles) {
            polygon.mergeWith(triangle);
        }
        // The zone is added to the airport after build(), so it is not part of the builder state.
        airport.addComplexNoFlyZone(polygon);
    }

    /**
     * Each non-blank ICAO cell is added under a fixed key: 10 for civil, 20 for military and 30
     * for heli. Blank cells are skipped, so an airport may end up with no codes.
     */
    private void addIcaoCodes(
            @NonNull Map<String,
            List<String>> fields,
            int index,
            @NonNull Airport.Builder builder) {
        String civilIcao = fields.get("ICAO Zivil").get(index);
        String militaryIcao = fields.get("ICAO Militär").get(index);
        String heliIcao = fields.get("ICAO Heli").get(index);
        if (StringUtility.hasText(civilIcao)) {
            builder.addIcaoCode(10, civilIcao);
        }
        if (StringUtility.hasText(militaryIcao)) {
            builder.addIcaoCode(20, militaryIcao);
        }
        if (StringUtility.hasText(heliIcao)) {
            builder.addIcaoCode(30, heliIcao);
        }
    }

    /**
     * Probes M1/P1ANFANG/P1ENDE, then M2/P2ANFANG/P2ENDE and so on, and stops at the first
     * incomplete triple. For example, if M2 and P2ANFANG exist but P2ENDE does not, only triple 1
     * is kept. The lists are recreated on each call, so repeated parses do not accumulate columns.
     */
    private void collectPolygonColumns(@NonNull Map<String, List<String>> fields) {
        centerColumns = new ArrayList<>();
        startColumns = new ArrayList<>();
        endColumns = new ArrayList<>();

        int i = 1;
        String centerColumn = "M" + i;
        String startColumn = "P" + i + "ANFANG";
        String endColumn = "P" + i + "ENDE";
        // count columns until next corner not found
        while (fields.containsKey(centerColumn)
                && fields.containsKey(startColumn)
                && fields.containsKey(endColumn)) {
            // occurrence found
            centerColumns.add(centerColumn);
            startColumns.add(startColumn);
            endColumns.add(endColumn);

            // prepare next occurrence
            i++;
            centerColumn = "M" + i;
            startColumn = "P" + i + "ANFANG";
            endColumn = "P" + i + "ENDE";
        }
    }

    private void applyIgnoreFlag(
            @NonNull Map<String, List<String>> fields,
            int index,
            @NonNull Airport.Builder builder) {
        String ignore = fields.get("Ignore").get(index);
        // A true value in the Ignore cell marks the airport as ignored.
        builder.setIgnored(BooleanUtility.parseBoolean(ignore));
    }

    @NonNull
    @Override
    protected String getObstacleName() {
        // The name appears in the log message written by sanitize.
        return BaseUtility.getClassName(Airport.class);
    }

    @NonNull
    @Override
    protected Set<Airport> sanitize(@NonNull Collection<Airport> airports) {
        // The base-class sanitize runs first. The ignored-count message is logged only when at
        // least one airport was removed.
        Set<Airport> sanitizedSet = super.sanitize(airports);
        // Keeps the airports that are not ignored.
        Set<Airport> keptAirports = StreamSupport.stream(sanitizedSet).filter(airport -> !airport.isIgnored()).collect(Collectors.toSet());
        int difference = sanitizedSet.size() - keptAirports.size();
        if (difference > 0) {
            log.logInfo("Removed " + difference + " ignored objects while sanitizing " + getObstacleName() + " data");
        }

        return keptAirports;
    }

    @NonNull
    @Override
    protected Set<String> getBasicKeys() {
        // These are the fixed headers that createObstacles reads. The polygon columns are left out
        // because collectPolygonColumns discovers them from the data.
        Set<String> result = new HashSet<>();
        result.add("Flughafen DE");
        result.add("Aéroport FR");
        result.add("Aeroporto IT");
        result.add("Airport EN");
        result.add("ICAO Zivil");
        result.add("ICAO Militär");
        result.add("ICAO Heli");
        result.add("Typ");
        result.add("Ansprechpartner");
        result.add("Mittelpunkt");
        result.add("Telefon");
        result.add("Webseite");
        result.add("Email");
        result.add("Ignore");

        return result;
    }

    @NonNull
    @Override
    protected Set<Airport> createObstacles(@NonNull Map<String, List<String>> fields) {
        // This must run before the row loop because addPolygon reads the column lists it fills.
        collectPolygonColumns(fields);

        // One NumberSequence is shared by every builder created in this call.
        NumberSequence numberSequence = new NumberSequence();
        Set<Airport> airports = new HashSet<>();
        // The row count comes from the "Flughafen DE" column. Every other basic column is read at
        // the same indexes, so each must be at least as long.
        int itemCount = fields.get("Flughafen DE").size();
        for (int i = 0; i < itemCount; i++) {
            Airport.Builder builder = new Airport.Builder(numberSequence)
                    // name
                    .addName(LanguageUtility.LANGUAGE_CODE_DE, fields.get("Flughafen DE").get(i))
                    .addName(LanguageUtility.LANGUAGE_CODE_FR, fields.get("Aéroport FR").get(i))
                    .addName(LanguageUtility.LANGUAGE_CODE_IT, fields.get("Aeroporto IT").get(i))
                    .addName(LanguageUtility.LANGUAGE_CODE_EN, fields.get("Airport EN").get(i))
                    // contact-data
                    .setFlightControl(new FlightControlType(fields.get("Ansprechpartner").get(i)))
                    .setPhone(fields.get("Telefon").get(i))
                    .setWebsite(fields.get("Webseite").get(i))
                    .setEmail(fields.get("Email").get(i))
                    // type and center
                    .setType(AirportTypeFactory.fromName(fields.get("Typ").get(i)))
                    .setCenter(LatLngParser.parseLatLng(fields.get("Mittelpunkt").get(i)));
            applyIgnoreFlag(fields, i, builder);
            addIcaoCodes(fields, i, builder);
            Airport basicAirport = builder.build();
            // The polygon is attached after the airport is built, on the instance that is then
            // stored.
            addPolygon(fields, i, basicAirport);

            // Rows that produce equal Airport objects collapse into one entry of the HashSet.
            airports.add(basicAirport);
        }

        return airports;
    }

    @Override
    protected int getBasicResId() {
        return R.raw.airport_basic_data;
    }

    @Override
    protected int getPolygonResId() {
        return R.raw.airport_polygon_data;
    }
}
