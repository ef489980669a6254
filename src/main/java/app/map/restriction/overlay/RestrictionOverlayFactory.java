/*
 * Builds drawable overlay factories for a set of restrictions. Each restriction gets one marker
 * and a flat list of shape factories covering all its zones. A zone with sub-areas becomes one
 * polygon per sub-area, including its holes. A zone without sub-areas becomes a single circle
 * built from its center and radius. Colors come either from the zone's own fields or from app
 * color resources, chosen by useRestrictionValues, and circles and polygons use different resource
 * pairs.
 */
package app.map.restriction.overlay;

import android.content.Context;

import app.polygon.Polygon2;
import app.map.obstacle.model.Obstacle;
import app.map.obstacle.draw.ObstacleMarkerFactory;
import app.dji.restriction.model.Restriction;
import app.dji.restriction.model.RestrictionArea;
import app.overlay.view.factory.CircleViewFactory;
import app.overlay.view.factory.OverlayViewFactory;
import app.overlay.view.factory.PolygonViewFactory;
import app.overlay.options.CircleOptions2;
import app.overlay.options.PolygonOptions2;

import androidx.core.content.ContextCompat;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.CollectionUtility;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RestrictionOverlayFactory extends ObstacleMarkerFactory {
    public Map<Obstacle, List<OverlayViewFactory>> createOverlayListMap(
            final Context context,
            final Set<Restriction> restrictions,
            final boolean useRestrictionValues
    ) {
        // The map is keyed by restriction, so two restrictions that are equal by equals share one
        // entry and the last one put wins.
        final Map<Obstacle, List<OverlayViewFactory>> result = new HashMap<>();
        for (final Restriction restriction : restrictions) {
              result.put(
                    restriction,
                    StreamSupport.stream(restriction.getZones(context))
                            .map( zone -> createZoneOverlays(context, useRestrictionValues, zone) )
                            .flatMap(StreamSupport::stream)
                            .collect(Collectors.toList())
            );
        }
        return result;
    }

    private List<OverlayViewFactory> createZoneOverlays(final Context context, final boolean useRestrictionValues, final RestrictionArea zone) {
        return createZoneOverlayList(context, zone, useRestrictionValues);
    }

    public Map<Obstacle, OverlayViewFactory> createMarkerMap(final Context context, final Set<Restriction> restrictions) {
        final Map<Obstacle, OverlayViewFactory> result = new HashMap<>();
        for (final Restriction restriction : restrictions) {
            // Every restriction goes through createMarker with its third argument fixed at true.
            result.put(restriction, createVisibleMarker(context, restriction));
        }
        return result;
    }

    private OverlayViewFactory createVisibleMarker(final Context context, final Obstacle obstacle) {
        return createMarker(context, obstacle, true);
    }

    private List<OverlayViewFactory> createZoneOverlayList(final Context context, final RestrictionArea zone, final boolean useRestrictionValues) {
        // Whether sub-areas are present decides the shape: polygons when there are some, otherwise
        // one circle.
        if (zone.hasSubAreas()) {
            final List<PolygonOptions2> subAreas = createManufacturerOverlays(context, zone, useRestrictionValues);
            return StreamSupport.stream(subAreas).map(PolygonViewFactory::new).collect(Collectors.toList());
        } else {
            final CircleOptions2 circle = createSimpleOverlay(context, zone, useRestrictionValues);
            // The circle is wrapped in a one-element list so both branches return the same type.
            return CollectionUtility.toList(new OverlayViewFactory[]{new CircleViewFactory(circle)});
        }
    }

    private CircleOptions2 createSimpleOverlay(final Context context, final RestrictionArea zone, final boolean useRestrictionValues) {
        // With useRestrictionValues set, the stroke color is taken from the zone's stroke color
        // field, which PolygonParser fills with the dark color.
        final int strokeColor = useRestrictionValues ? zone.getStrokeColor() : ContextCompat.getColor(context, R.color.colorRestrictedZoneStroke);
        // The fill likewise comes from the fill color field, which holds the light color parsed
        // from the zone.
        final int fillColor = useRestrictionValues ? zone.getFillColor() : ContextCompat.getColor(context, R.color.colorRestrictedZone);

        // Stroke width is fixed at 1, the same value used for polygons.
        return new CircleOptions2()
                .setCenter(zone.getCenter())
                .setRadius(zone.getRadius())
                .setStrokeColor(strokeColor)
                .setFillColor(fillColor)
                .setStrokeWidth(1f);
    }

    private List<PolygonOptions2> createManufacturerOverlays(
            final Context context,
            final RestrictionArea zone,
            final boolean useRestrictionValues) {
        // The same colors as in the circle case apply to the polygons.
        final int strokeColor = useRestrictionValues ? zone.getStrokeColor() : ContextCompat.getColor(context, R.color.colorManufacturerZoneStroke);
        final int fillColor = useRestrictionValues ? zone.getFillColor() : ContextCompat.getColor(context, R.color.colorManufacturerZone);
        // Both colors are resolved once and shared by every polygon of the zone.
        return StreamSupport.stream(zone.getSubAreas())
                .map( subArea -> buildPolygonShape(strokeColor, fillColor, subArea) )
                .collect(Collectors.toList());
    }

    private PolygonOptions2 buildPolygonShape(final int strokeColor, final int fillColor, final Polygon2 subArea) {
        return buildPolygon(subArea, strokeColor, fillColor);
    }

    private PolygonOptions2 buildPolygon(final Polygon2 subArea, final int strokeColor, final int fillColor) {
        final PolygonOptions2 result = new PolygonOptions2()
                .setPoints(subArea.getLatLngs())
                .setStrokeColor(strokeColor)
                .setFillColor(fillColor)
                .setStrokeWidth(1f);
        // Each hole is added as its own point list. A sub-area without holes yields a solid
        // polygon.
        for (final Polygon2 hole : subArea.getHoles()) {
            result.addHole(hole.getLatLngs());
        }
        return result;
    }
}
