/*
 * Turns one JSON sub-area object into a RestrictionArea zone and adds it to a DjiRestrictionArea
 * builder. The zone gets two colors derived from the "color" string, plus a height limit, a center
 * and a radius. It also gets any polygons found under "polygon_points", where each point is stored
 * in longitude, latitude order.
 */
package app.map.restriction.overlay;

import android.graphics.Color;

import app.polygon.Polygon2;
import app.dji.restriction.model.DjiRestrictionArea;
import app.dji.restriction.model.RestrictionArea;

import ch.lorledex.utilities.util.NumberSequence;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PolygonParser {
    private Polygon2 parsePolygon(final JsonArray jsonPolygon) {
        final List<LatLng> border = new ArrayList<>();
        for (final JsonElement pointJson : jsonPolygon) {
            final JsonArray point = pointJson.getAsJsonArray();
            // Points are two-element arrays in longitude, latitude order. For example, [8.5, 47.4]
            // becomes LatLng(47.4, 8.5).
            final double latitude = point.get(1).getAsDouble();
            final double longitude = point.get(0).getAsDouble();
            border.add(new LatLng(latitude, longitude));
        }
        return Polygon2.fromLatLngs(border);
    }

    private List<Polygon2> parsePolygons(final JsonObject jsonArea) {
        final JsonElement jsonPolygons = jsonArea.get("polygon_points");
        // A missing key or a JSON null yields no polygons. The zone then has no sub-areas, and
        // RestrictionOverlayFactory draws it as a circle.
        if (!(jsonPolygons instanceof JsonArray)) {  // 'polygon_points' is not available
            return new ArrayList<>();
        }

        final JsonArray areaPolygons = jsonPolygons.getAsJsonArray();
        final List<Polygon2> result = new ArrayList<>();

        for (final JsonElement jsonPolygon : areaPolygons) {
            final Polygon2 polygon = parsePolygon(jsonPolygon.getAsJsonArray());
            result.add(polygon);
        }

        return result;
    }

    public void parseAndAddZone(final NumberSequence idSequence, final JsonObject jsonObject, final DjiRestrictionArea.DjiRestrictionAreaBuilder builder) {
        final String colorString = jsonObject.get("color").getAsString();
        // Inserting 44 after the hash adds an alpha byte in front of a six-digit hex color. For
        // example, "#FF0000" becomes "#44FF0000", a translucent version used for the fill, while
        // the unchanged string gives the opaque stroke.
        final int lightColor = Color.parseColor(StringUtility.replace(colorString, "#", "#44"));
        final int darkColor = Color.parseColor(colorString);
        // The height value is cut down to an int and stored as the height limit.
        final int activeFlag = (int)jsonObject.get("height").getAsDouble();

        final double centerLatitude = jsonObject.get("lat").getAsDouble();
        final double centerLongitude = jsonObject.get("lng").getAsDouble();
        final double radius = jsonObject.get("radius").getAsDouble();
        final List<Polygon2> parsedPolygons = parsePolygons(jsonObject);

        // The two colors go into the fill and stroke color fields and the color string into its own
        // field; the overlay factory reads them back from there when useRestrictionValues is set.
        final RestrictionArea.RestrictionAreaBuilder zoneBuilder = new RestrictionArea.RestrictionAreaBuilder(idSequence)
                .setFillColor(lightColor)
                .setStrokeColor(darkColor)
                .setColorString(colorString)
                .setHeightLimit(activeFlag)
                .setCenter(new LatLng(centerLatitude, centerLongitude))
                .setRadius(radius);
        // Polygons are added in the order they appear under polygon_points.
        for (final Polygon2 polygon : parsedPolygons) {
            zoneBuilder.addSubArea(polygon);
        }
        final RestrictionArea zone = zoneBuilder.build();

        // Zones reach the parent builder in the same order as the sub_areas entries.
        builder.addZone(zone);
    }
}
