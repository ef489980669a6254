/*
 * Reads CTR data from a raw CSV resource and turns each airport's rows into a ParsedAirport with a
 * single unioned polygon. parse hands the column-to-values map to parseCtrData. parseCtrData
 * validates the map, discovers the P1..Pn corner columns and groups row indexes by the FLUGHAFEN
 * value. For each group it builds a corner polygon and an M/PANFANG/PENDE triangle from every row,
 * then unions all the parts. Groups whose union is empty are skipped with a warning.
 * polygonColumns is instance state, set in each parse before buildPolygonAt reads it.
 */
package app.airspace.parser;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.csv.CsvParser;
import app.logfiles.ResourceReader;
import app.logging.LogException;
import app.logging.Logger;
import app.map.obstacle.parse.LatLngParser;
import app.polygon.Polygon2;
import app.polygon.Triangle;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CtrDataParser {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(CtrDataParser.class);

    /**
     * Holds the discovered corner columns P1..Pn in order. collectPolygonColumns fills it, and
     * buildPolygonAt reads it.
     */
    private List<String> polygonColumns;

    private boolean hasData(@Nullable Map<String, List<String>> entries) {
        return !CollectionUtility.isNullOrEmpty(entries);
    }

    /**
     * Each row may add a corner polygon, a triangle, both or neither. For example, two rows for
     * one airport give up to four parts. The set of parts is then passed to Polygon2.union.
     */
    @Nullable
    private Polygon2 buildPolygon(
            @NonNull Map<String, List<String>> data,
            @NonNull List<Integer> indexes) {
        Set<Polygon2> polygonParts = new HashSet<>();
        for (int index : indexes) {
            Polygon2 polygon = buildPolygonAt(data, index);
            Triangle triangle = buildTriangle(data, index);
            if (polygon != null) {
                polygonParts.add(polygon);
            }
            if (triangle != null) {
                polygonParts.add(triangle);
            }
        }

        return Polygon2.union(polygonParts);
    }

    /**
     * Counts upwards from P1 until a number is missing. If P1, P2 and P4 exist, only P1 and P2 are
     * used.
     */
    private void collectPolygonColumns(@NonNull Map<String,List<String>> entries) {
        polygonColumns = new ArrayList<>();
        int index = 1;
        String currentColumnKey = "P" + index;
        while (entries.containsKey(currentColumnKey)) {
            polygonColumns.add(currentColumnKey);
            index++;
            currentColumnKey = "P" + index;
        }
    }

    @NonNull
    private Set<ParsedAirport> parseCtrData(@Nullable Map<String, List<String>> data) {
        // preflight checks
        boolean dataIsValid = hasData(data);
        // A null or empty map is logged as an error and gives an empty result instead of an
        // exception.
        if (!dataIsValid) {
            log.logError(new LogException("CTR-Data Invalid"));
            return new HashSet<>();
        }

        collectPolygonColumns(data);

        Map<String, List<Integer>> indexesGroupedByAirport = groupByAirport(data);
        Set<ParsedAirport> result = new HashSet<>();
        for (String airportName : indexesGroupedByAirport.keySet()) {
            List<Integer> indexes = indexesGroupedByAirport.get(airportName);
            // The zone code is taken from the group's first row. ICAO cells in the group's other
            // rows are not read.
            String zoneCode = data.get("ICAO").get(indexes.get(0));
            Polygon2 polygon = buildPolygon(data, indexes);
            // Airports whose unioned polygon is empty are left out of the result.
            if (polygon.isEmpty()) {
                log.logWarning("Ignoring empty polygon for airport \"" + airportName + "\"");
                continue;
            }

            ParsedAirport parsedAirport = new ParsedAirport();
            parsedAirport.setName(airportName);
            parsedAirport.setZones(zoneCode);
            parsedAirport.setPolygon(polygon);
            result.add(parsedAirport);
        }

        return result;
    }

    @Nullable
    private Triangle buildTriangle(@NonNull Map<String, List<String>> data, int index) {
        // The triangle column names are fixed, not numbered. Any blank cell among M, PANFANG and
        // PENDE means the row has no triangle.
        String centerString = data.get("M").get(index);
        if (StringUtility.isNullOrEmpty(centerString)) {
            return null;
        }
        // Latitude and longitude are parsed separately from the same cell string.
        LatLng center = new LatLng(
                LatLngParser.parseLatitude(centerString),
                LatLngParser.parseLongitude(centerString));

        String startString = data.get("PANFANG").get(index);
        if (StringUtility.isNullOrEmpty(startString)) {
            return null;
        }
        LatLng start = new LatLng(
                LatLngParser.parseLatitude(startString),
                LatLngParser.parseLongitude(startString));

        String endString = data.get("PENDE").get(index);
        if (StringUtility.isNullOrEmpty(endString)) {
            return null;
        }
        LatLng end = new LatLng(
                LatLngParser.parseLatitude(endString),
                LatLngParser.parseLongitude(endString));

        return new Triangle(center, start, end);
    }

    @Nullable
    private Polygon2 buildPolygonAt(@NonNull Map<String, List<String>> data, int index) {
        // Cells are read in P1..Pn order. The first blank cell ends the corner list, so a filled
        // P3 after a blank P2 is dropped. If there are no corners, the method returns null.
        List<String> values = new ArrayList<>();
        for (String key : polygonColumns) {
            values.add(data.get(key).get(index));
        }

        List<LatLng> corners = new ArrayList<>();
        for (String value : values) {
            if (StringUtility.isNullOrEmpty(value)) {
                break;
            } else {
                corners.add(new LatLng(
                        LatLngParser.parseLatitude(value),
                        LatLngParser.parseLongitude(value)));
            }
        }
        if (CollectionUtility.isNullOrEmpty(corners)) {
            return null;
        }

        return Polygon2.fromLatLngs(corners);
    }

    @NonNull
    private Map<String, List<Integer>> groupByAirport(@NonNull Map<String, List<String>> data) {
        // Row indexes are grouped by airport name, and each group keeps the rows in file order.
        // Rows with a blank name are skipped with a warning.
        Map<String, List<Integer>> result = new HashMap<>();
        List<String> airportColumn = data.get("FLUGHAFEN");
        // A missing or empty FLUGHAFEN column gives an empty map. parseCtrData then returns an
        // empty set.
        if (CollectionUtility.isNullOrEmpty(airportColumn)) {
            log.logError(new LogException("failed to sort data by airport: airport-column is invalid"));
            return result;
        }

        for (int i = 0; i < airportColumn.size(); i++) {
            String airport = airportColumn.get(i);
            if (StringUtility.isNullOrEmpty(airport)) {
                log.logWarning("CtrDataParser: found line with empty airport: index " + i);
                continue;
            }

            List<Integer> matchingIndexes = result.get(airport);
            if (matchingIndexes == null) {
                matchingIndexes = new ArrayList<>();
                result.put(airport, matchingIndexes);
            }
            matchingIndexes.add(i);
        }
        return result;
    }

    /**
     * Reads CTR-data from the corresponding resource-file.
     */
    @NonNull
    Set<ParsedAirport> parse(@NonNull Context context) {
        // The ctr_data raw resource is opened through ResourceReader and parsed as CSV.
        // parseCtrData accepts a null result.
        Map<String, List<String>> rawData = CsvParser.parse(ResourceReader.openRawReader(context, R.raw.ctr_data), true);

        return parseCtrData(rawData);
    }
}
