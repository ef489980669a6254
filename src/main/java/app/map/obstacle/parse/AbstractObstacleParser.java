/*
 * Parses obstacles from two raw CSV resources: basic rows that a subclass turns into obstacles,
 * and polygon rows with one vertex per row. loadObstacles reads both tables, parse validates them,
 * groups vertices by name into rings, attaches hole rings to the outer ring with the same base
 * name, and sets each polygon on the obstacle of that name. The result is finally filtered to
 * visible obstacles. Subclasses provide the resource IDs, a display name for logging and the
 * obstacle construction.
 */
package app.map.obstacle.parse;

import android.content.Context;

import app.csv.CsvParser;
import app.logfiles.ResourceReader;
import app.logging.LogException;
import app.logging.Logger;
import app.map.obstacle.model.Obstacle;
import app.map.obstacle.model.PolygonObstacle;
import app.polygon.Polygon2;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractObstacleParser<ObstacleType extends PolygonObstacle> implements ObstacleSource<ObstacleType> {
    private static final Logger LOG = DependencyProviderHolder.getProvider().getLogger(AbstractObstacleParser.class);

    /**
     * Matches a case-insensitive suffix such as "_[hole_3]" at the end of a polygon name;
     * "Lake_[hole_1]" marks a hole of "Lake".
     */
    protected static final Pattern HOLE_PATTERN = Pattern.compile("_\\[hole_[0-9]+]$", Pattern.CASE_INSENSITIVE);

    /**
     * Valid means non-empty, every column of the same length (one distinct size), and all required
     * keys present; extra columns are allowed.
     */
    private boolean isBasicDataValid(Map<String, List<String>> basicData) {
        if (CollectionUtility.isNullOrEmpty(basicData)) {
            return false;
        }

        Set<Integer> lengths = new HashSet<>();

        for (String key : basicData.keySet()) {
            List<String> column = basicData.get(key);
            lengths.add(column.size());
        }

        if (lengths.size() != 1) {
            return false;
        }

        Collection<String> basicKeys = getBasicKeys();
        return basicData.keySet().containsAll(basicKeys);
    }

    /**
     * Same checks as for the basic data, but against getPolygonKeys.
     */
    private boolean isPolygonDataValid(Map<String, List<String>> polygonData) {
        if (CollectionUtility.isNullOrEmpty(polygonData)) {
            return false;
        }

        Set<Integer> lengths = new HashSet<>();

        for (String key : polygonData.keySet()) {
            List<String> column = polygonData.get(key);
            lengths.add(column.size());
        }

        if (lengths.size() != 1) {
            return false;
        }

        Collection<String> polygonKeys = getPolygonKeys();
        return polygonData.keySet().containsAll(polygonKeys);
    }

    /**
     * With duplicate names the obstacle visited last replaces the earlier ones, so only it can
     * receive a polygon.
     */
    private Map<String, ObstacleType> indexByName(Collection<ObstacleType> obstacles) {
        Map<String, ObstacleType> result = new HashMap<>();
        for (ObstacleType obstacle : obstacles) {
            result.put(obstacle.getName(), obstacle);
        }
        return result;
    }

    private List<String> filterByHole(Collection<String> names, boolean includeHoles) {
        List<String> result = new ArrayList<>();

        for (String name : names) {
            boolean hasHole = hasHole(name);

            // Keeps either only hole names or only non-hole names, depending on includeHoles.
            if (hasHole == includeHoles) {
                result.add(name);
            }
        }

        return result;
    }

    /**
     * Each hole ring is keyed by its name with the suffix removed, so several holes of one
     * obstacle collect in one list; "A_[hole_1]" and "A_[hole_2]" both go under "A".
     */
    private Map<String, List<Polygon2>> buildHoles(Map<String, List<LatLng>> rawPolygons) {
        Map<String, List<Polygon2>> result = new HashMap<>();

        for (String name : filterByHole(rawPolygons.keySet(), true)) {
            Polygon2 polygon = Polygon2.fromLatLngs(rawPolygons.get(name));
            String cleanName = HOLE_PATTERN.matcher(name).replaceAll("");

            if (!result.containsKey(cleanName)) {
                result.put(cleanName, new ArrayList<>());
            }

            result.get(cleanName).add(polygon);
        }

        return result;
    }

    /**
     * Row count comes from the Name column; the validity check has already made all columns equal
     * in length.
     */
    private Map<String, List<LatLng>> parseCoordinates(Map<String, List<String>> polygonData) {
        int rowCount = polygonData.get("Name").size();
        Map<String, List<LatLng>> coordinates = new HashMap<>();

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            String name = polygonData.get("Name").get(rowIndex);
            String rawCoordinate = polygonData.get("Koordinaten").get(rowIndex);

            // Rows sharing a name become one ring in file order, so the CSV order of vertices
            // defines the outline.
            List<LatLng> latLngs = coordinates.get(name);

            if (latLngs == null) {
                latLngs = new ArrayList<>();
                coordinates.put(name, latLngs);
            }
            // parseLatLng gives null for a row without a ", " separator, and that null is added to
            // the ring as it is.
            latLngs.add(LatLngParser.parseLatLng(rawCoordinate));
        }

        return coordinates;
    }

    protected Collection<String> getBasicKeys() {
        Set<String> result = new HashSet<>();
        result.add("Name");
        result.add("Koordinaten");
        return result;
    }

    protected Set<String> getPolygonKeys() {
        Set<String> result = new HashSet<>();
        result.add("Name");
        result.add("Koordinaten");
        return result;
    }

    private boolean hasHole(String name) {
        Matcher matcher = HOLE_PATTERN.matcher(name);
        return matcher.find();
    }

    /**
     * Only visible obstacles survive; because the result is a set, obstacles that are equal to
     * each other also collapse and add to the removed count.
     */
    protected Set<ObstacleType> sanitize(Collection<ObstacleType> obstacles) {
        Set<ObstacleType> result = StreamSupport.stream(obstacles)
                .filter(Obstacle::isVisible)
                .collect(Collectors.toSet());

        int removedObjects = obstacles.size() - result.size();
        if (removedObjects > 0) {
            String obstacleName = getObstacleName();
            LOG.logWarning("Removed " + removedObjects + " invalid objects while sanitizing " + obstacleName + " data");
        }

        return result;
    }

    private Map<String, List<String>> loadBasicData(Context context) {
        int resId = getBasicResId();

        // The true flag is passed to the CSV parser for both tables.
        return CsvParser.parse(ResourceReader.openRawReader(context, resId), true);
    }

    private Map<String, List<String>> loadPolygonData(Context context) {
        int resId = getPolygonResId();

        return CsvParser.parse(ResourceReader.openRawReader(context, resId), true);
    }

    private Set<ObstacleType> parse(Map<String, List<String>> basicData, Map<String, List<String>> polygonData) {
        if (!isBasicDataValid(basicData)) {
            String obstacleName = getObstacleName();
            LOG.logError(new LogException(obstacleName + " Basic Data Invalid"));

            return new HashSet<>();
        }
        if (!isPolygonDataValid(polygonData)) {
            String obstacleName = getObstacleName();
            LOG.logError(new LogException(obstacleName + " Polygon Data Invalid"));

            return new HashSet<>();
        }

        // Obstacles are built from the basic data before any polygon exists; polygons are attached
        // afterwards by name.
        Collection<ObstacleType> obstacles = createObstacles(basicData);
        Map<String, List<LatLng>> rawPolygons = parseCoordinates(polygonData);

        // assign to obstacles
        Map<String, ObstacleType> obstacleMap = indexByName(obstacles);
        Set<String> names = obstacleMap.keySet();
        Map<String, List<Polygon2>> holes = buildHoles(rawPolygons);

        // Only obstacle names are visited, so polygon rows whose name matches no obstacle,
        // including hole rows without a base obstacle, are ignored.
        for (String name : names) {
            PolygonObstacle obstacle = obstacleMap.get(name);

            if (obstacle == null) {
                String obstacleName = getObstacleName();
                LOG.logError(new LogException("Found no fly zone polygon for invalid " + obstacleName + ": \"" + name + "\""));
                continue;
            }

            // Names are matched exactly, so stray whitespace in one table breaks the match; it is
            // only warned about, not trimmed.
            if (StringUtility.needsTrimming(name)) {
                String obstacleName = getObstacleName();
                LOG.logWarning(obstacleName + " name \"" + name + "\" has leading or trailing whitespaces. Matching it to its polygon-data may fail.");
            }

            List<LatLng> rawPolygon = rawPolygons.get(name);
            // An obstacle without polygon rows keeps no polygon; it is still kept unless sanitize
            // removes it.
            if (rawPolygon != null) {
                Polygon2 polygon = Polygon2.fromLatLngs(rawPolygon);

                if (holes.containsKey(name)) {
                    polygon.addHoles(holes.get(name));
                }

                obstacle.setPolygon(polygon);
            }
        }

        // Filtering comes last, after polygons are set.
        return sanitize(obstacles);
    }

    @Override
    public Set<ObstacleType> loadObstacles(Context context) {
        String obstacleName = getObstacleName();
        LOG.logInfo("Parsing " + obstacleName + " data");

        Map<String, List<String>> basicData = loadBasicData(context);
        Map<String, List<String>> polygonData = loadPolygonData(context);

        return parse(basicData, polygonData);
    }

    protected abstract int getBasicResId();

    protected abstract int getPolygonResId();

    protected abstract String getObstacleName();

    protected abstract Collection<ObstacleType> createObstacles(Map<String, List<String>> basicData);
}
