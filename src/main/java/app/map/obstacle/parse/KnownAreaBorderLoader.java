/*
 * Loads the outline of the known area from a bundled CSV resource, one "lat, lon" vertex per row
 * in the Koordinaten column. Missing data gives an empty polygon with an error log instead of
 * null, and rows that fail to parse are logged and skipped. The manager registry calls loadBorder
 * and caches the result.
 */
package app.map.obstacle.parse;

import android.content.Context;

import app.csv.CsvParser;
import app.logfiles.ResourceReader;
import app.logging.LogException;
import app.logging.Logger;
import app.polygon.Polygon2;
import app.geometry.Point;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.CollectionUtility;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KnownAreaBorderLoader {
    private static final Logger LOG = DependencyProviderHolder.getProvider().getLogger(KnownAreaBorderLoader.class);

    /**
     * Returns a polygon with no points so callers always get a non-null border.
     */
    private Polygon2 emptyBorder() {
        LOG.logError(new LogException("No data found for border of known area"));
        return new Polygon2(new ArrayList<>());
    }

    private Polygon2 parseBorder(Map<String, List<String>> parsedData) {
        if (CollectionUtility.isNullOrEmpty(parsedData)) {
            return emptyBorder();
        }

        List<String> coordinates = parsedData.get("Koordinaten");

        // A missing column and an empty column are handled alike.
        if (CollectionUtility.isNullOrEmpty(coordinates)) {
            return emptyBorder();
        }

        List<Point> points = new ArrayList<>();

        for (String rawCoordinates : coordinates) {
            LatLng latLng = LatLngParser.parseLatLng(rawCoordinates);

            // Skipping a bad row shortens the outline; the other vertices keep their order.
            if (latLng == null) {
                String message = "Failed to parse coordinates on known area border: \"" + rawCoordinates + "\"";
                LOG.logError(new LogException(message));
            } else {
                points.add(new Point(latLng));
            }
        }

        return new Polygon2(points);
    }

    public Polygon2 loadBorder(Context context) {
        Map<String, List<String>> parsedData = CsvParser.parse(ResourceReader.openRawReader(context, R.raw.known_area_border), true);
        return parseBorder(parsedData);
    }
}
