/*
 * Turns a set of airports into map overlay view factories, keyed by the airport itself as an
 * Obstacle. One public method collects CTR polygon overlays, one collects markers filtered by
 * controlled state, and one collects no-fly overlays. Each builds PolygonOptions2 or
 * CircleOptions2 with colours resolved from resources through the Context, then wraps the options
 * in a PolygonViewFactory or CircleViewFactory. Marker creation goes through the inherited
 * createMarker. No state is kept between calls, so the methods can be called in any order.
 */
package app.airspace.mapping;

import android.content.Context;

import androidx.annotation.NonNull;

import app.drone.maps.layer.airspace.airport.model.Airport;
import app.map.obstacle.draw.ObstacleMarkerFactory;
import app.map.obstacle.model.Obstacle;
import app.overlay.options.CircleOptions2;
import app.overlay.options.PolygonOptions2;
import app.overlay.view.factory.CircleViewFactory;
import app.overlay.view.factory.OverlayViewFactory;
import app.overlay.view.factory.PolygonViewFactory;
import app.polygon.Polygon2;

import androidx.core.content.ContextCompat;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.CollectionUtility;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AirspaceZoneMapper extends ObstacleMarkerFactory {
    public AirspaceZoneMapper() {
        super();
    }

    @NonNull
    private List<OverlayViewFactory> getAirportOverlays(
            @NonNull Context context,
            @NonNull Airport airport) {
        // Only CTR polygons are drawn here; no-fly overlays are built separately in
        // getNoFlyOverlaysByAirport.
        return buildCtrOverlays(context, airport);
    }

    /**
     * Every polygon streamed from getCtrPolygons goes through here, so all of them get the same
     * CTR styling.
     */
    @NonNull
    private PolygonOptions2 buildPolygonOverlay(@NonNull Context context, @NonNull Polygon2 polygon) {
        return buildCtrPolygon(context, polygon);
    }

    @NonNull
    private OverlayViewFactory buildMarker(@NonNull Context context, @NonNull Airport airport) {
        return buildAirportMarker(context, airport);
    }

    @NonNull
    private OverlayViewFactory buildAirportMarker(@NonNull Context context, @NonNull Obstacle airport) {
        // The third argument to the inherited createMarker is fixed to true for every airport
        // built here.
        return createMarker(context, airport, true);
    }

    @NonNull
    private PolygonOptions2 buildCtrPolygon(
            @NonNull Context context,
            @NonNull Polygon2 ctrPolygon) {
        // The outer ring sets the points, and the stroke width is fixed at 1.0. Holes are added
        // afterwards so that their cut-outs are kept.
        PolygonOptions2 ctrOptions = new PolygonOptions2()
                .setPoints(ctrPolygon.getLatLngs())
                .setStrokeColor(ContextCompat.getColor(context, R.color.colorCtrPolygon))
                .setFillColor(ContextCompat.getColor(context, R.color.colorCtrPolygonStroke))
                .setStrokeWidth(1.0f);
        // Each hole ring is added as a separate cut-out. A polygon without holes gives a plain
        // filled outline.
        for (Polygon2 hole : ctrPolygon.getHoles()) {
            ctrOptions.addHole(hole.getLatLngs());
        }
        return ctrOptions;
    }

    @NonNull
    private List<OverlayViewFactory> buildCtrOverlays(
            @NonNull Context context,
            @NonNull Airport airport) {
        // Produces one PolygonViewFactory per CTR polygon, in the order getCtrPolygons yields
        // them. An airport with no polygons gives an empty list.
        return StreamSupport.stream(airport.getCtrPolygons())
                .map(polygon -> buildPolygonOverlay(context, polygon))
                .map(PolygonViewFactory::new)
                .collect(Collectors.toList());
    }

    @NonNull
    private List<OverlayViewFactory> buildNoFlyCircle(
            @NonNull Context context,
            @NonNull Airport airport) {
        // The circle uses the airport centre and the same fixed radius of 5000.0 for every
        // airport. It uses the no-fly colours, which are also used by buildNoFlyPolygons.
        CircleOptions2 noFlyZone = new CircleOptions2()
                .setCenter(airport.getCenter())
                .setRadius(5000.0)
                .setStrokeColor(ContextCompat.getColor(context, R.color.colorNoFlyZoneStroke))
                .setFillColor(ContextCompat.getColor(context, R.color.colorNoFlyZone))
                .setStrokeWidth(1.0f);
        OverlayViewFactory factory = new CircleViewFactory(noFlyZone);
        // The single circle is wrapped in a list so callers get the same value type as in the
        // polygon case.
        return CollectionUtility.toList(factory);
    }

    @NonNull
    private List<OverlayViewFactory> buildNoFlyPolygons(
            @NonNull Context context,
            @NonNull Airport airport) {
        // Each complex no-fly zone becomes its own PolygonViewFactory, with its holes cut out. The
        // colours and stroke width match the circle.
        return StreamSupport.stream(airport.getComplexNoFlyZones())
                .map(noFlyPolygon -> {
                    PolygonOptions2 polygonOptions = new PolygonOptions2()
                            .setPoints(noFlyPolygon.getLatLngs())
                            .setStrokeColor(ContextCompat.getColor(context, R.color.colorNoFlyZoneStroke))
                            .setFillColor(ContextCompat.getColor(context, R.color.colorNoFlyZone))
                            .setStrokeWidth(1.0f);
                    for (Polygon2 hole : noFlyPolygon.getHoles()) {
                        polygonOptions.addHole(hole.getLatLngs());
                    }
                    return polygonOptions;
                })
                .map(PolygonViewFactory::new)
                .collect(Collectors.toList());
    }

    @NonNull
    public Map<Obstacle, List<OverlayViewFactory>> getCtrOverlaysByAirport(
            @NonNull Context context,
            @NonNull Set<Airport> airports) {
        // Airports without CTR polygons are filtered out, so no key maps to an empty list. The
        // input is a Set and each airport is its own key, so toMap sees no duplicate keys.
        return StreamSupport.stream(airports)
                .filter(Airport::hasCtrPolygons)
                .collect(Collectors.toMap(AirportKeyMapper.INSTANCE,
                        airport -> getAirportOverlays(context, airport)));
    }

    @NonNull
    public Map<Obstacle, OverlayViewFactory> getMarkersByState(
            @NonNull Context context,
            @NonNull Set<Airport> airports,
            boolean controlled) {
        // Passing true keeps the controlled airports and false keeps the rest. Calling the method
        // once with each value splits the set into two disjoint maps.
        return StreamSupport.stream(airports)
                .filter(airport -> airport.isControlled() == controlled)
                .collect(Collectors.toMap(AirportKeyMapper.INSTANCE,
                        airport -> buildMarker(context, airport)));
    }

    @NonNull
    public Map<Obstacle, List<OverlayViewFactory>> getNoFlyOverlaysByAirport(
            @NonNull Context context,
            @NonNull Set<Airport> airports) {
        // Complex no-fly polygons take precedence over the circle. An airport that has complex
        // zones gets only polygons, even if it is CTR-only. A CTR-only airport without complex
        // zones gets the 5000.0 circle. Any other airport gets no entry.
        Map<Obstacle, List<OverlayViewFactory>> result = new HashMap<>();
        for (Airport airport : airports) {
            if (airport.hasComplexNoFlyZones()) {
                List<OverlayViewFactory> polygons = buildNoFlyPolygons(context, airport);
                result.put(airport, polygons);
            } else if (airport.isCtrOnly()) {
                List<OverlayViewFactory> overlays = buildNoFlyCircle(context, airport);
                result.put(airport, overlays);
            }
        }
        return result;
    }
}
