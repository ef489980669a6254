/*
 * Turns sets of obstacles into deferred map views: one hidden marker per obstacle, and one polygon
 * factory per polygon that a subclass reports through getPolygons. Both public methods return maps
 * keyed by obstacle, so callers can look up the views that belong to each one. createOverlays
 * streams each obstacle's polygons through createOverlay, which narrows the type and hands off to
 * the overridable createOverlayFrom.
 */
package app.map.obstacle.draw;

import android.content.Context;

import app.map.obstacle.model.Obstacle;
import app.overlay.options.PolygonOptions2;
import app.overlay.view.factory.OverlayViewFactory;
import app.overlay.view.factory.PolygonViewFactory;
import app.polygon.Polygon2;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ObstacleOverlayFactory<TObstacle extends Obstacle> extends ObstacleMarkerFactory {

    /**
     * The unchecked cast holds because the only caller, createOverlays, passes an element of a
     * Set<TObstacle>.
     */
    private PolygonOptions2 createOverlay(Context context, Obstacle obstacle, Polygon2 polygon) {
        //noinspection unchecked
        TObstacle typedObstacle = (TObstacle) obstacle;
        return createOverlayFrom(context, typedObstacle, polygon);
    }

    private OverlayViewFactory createMarkerFor(Context context, Obstacle obstacle) {
        // Markers start hidden; visibility is switched later, outside this class.
        return createMarker(context, obstacle, false);
    }

    public Map<Obstacle, OverlayViewFactory> createMarkers(Context context, Set<TObstacle> obstacles) {
        Map<Obstacle, OverlayViewFactory> result = new HashMap<>();

        for (TObstacle obstacle : obstacles) {
            result.put(obstacle, createMarkerFor(context, obstacle));
        }

        return result;
    }

    /**
     * Copies the outer ring and then each hole ring into the options; a null polygon yields null
     * rather than empty options.
     */
    protected PolygonOptions2 createOverlayFrom(Context context, TObstacle obstacle, Polygon2 polygon) {
        if (polygon == null) {
            return null;
        }

        PolygonOptions2 options = new PolygonOptions2().setPoints(polygon.getLatLngs());

        for (Polygon2 hole : polygon.getHoles()) {
            options.addHole(hole.getLatLngs());
        }

        return options;
    }

    protected abstract List<Polygon2> getPolygons(TObstacle obstacle);

    /**
     * Each entry keeps getPolygons' order, one factory per polygon, so an obstacle with no
     * polygons maps to an empty list.
     */
    public Map<Obstacle, List<OverlayViewFactory>> createOverlays(Context context, Set<TObstacle> obstacles) {
        Map<Obstacle, List<OverlayViewFactory>> result = new HashMap<>();

        for (TObstacle obstacle : obstacles) {
            List<OverlayViewFactory> factories = StreamSupport.stream(getPolygons(obstacle))
                    .map(polygon -> createOverlay(context, obstacle, polygon))
                    .map(PolygonViewFactory::new)
                    .collect(Collectors.toList());
            result.put(obstacle, factories);
        }

        return result;
    }
}
