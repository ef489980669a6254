package app.map.restriction.overlay;

import android.graphics.Color;

import app.polygon.Polygon2;
import app.dji.restriction.model.DjiRestrictionArea;
import app.dji.restriction.model.RestrictionArea;

import ch.lorledex.utilities.util.NumberSequence;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;

import d.c.b.i_2;
import d.c.b.l;
import d.c.b.o;

import java.util.ArrayList;
import java.util.List;

public class PolygonParser {
    private Polygon2 parsePolygon(final i_2 jsonPolygon) {
        final List<LatLng> border = new ArrayList<>();
        for (final l pointJson : jsonPolygon) {
            final i_2 point = pointJson.c();
            // Point arrays hold longitude first and latitude second, so index 1 is read as
            // latitude.
            final double latitude = point.l(1).a();
            final double longitude = point.l(0).a();
            border.add(new LatLng(latitude, longitude));
        }
        return Polygon2.fromLatLngs(border);
    }

    private List<Polygon2> parsePolygons(final o jsonArea) {
        final l jsonPolygons = jsonArea.m("polygon_points");
        // A missing or non-array polygon_points value gives no sub-areas, and the zone falls back
        // to a circle.
        if (!(jsonPolygons instanceof i_2)) {  // 'polygon_points' is not available
            return new ArrayList<>();
        }

        final i_2 areaPolygons = jsonPolygons.c();
        final List<Polygon2> result = new ArrayList<>();

        for (final l jsonPolygon : areaPolygons) {
            final Polygon2 polygon = parsePolygon(jsonPolygon.c());
            result.add(polygon);
        }

        return result;
    }

    public void parseAndAddZone(final NumberSequence shapeFactory, final o jsonObject, final DjiRestrictionArea.Builder builder) {
        final String colorString = jsonObject.m("color").f();
        // Inserting 44 after the hash adds an alpha byte to the color string, giving a translucent
        // version; for example, #FF0000 becomes #44FF0000.
        final int lightColor = Color.parseColor(StringUtility.replace(colorString, "#", "#44"));
        final int darkColor = Color.parseColor(colorString);
        // The height value is cut down to an int and stored as the active flag.
        final int activeFlag = (int)jsonObject.m("height").a();

        final double centerLatitude = jsonObject.m("lat").a();
        final double centerLongitude = jsonObject.m("lng").a();
        final double radius = jsonObject.m("radius").a();
        final List<Polygon2> parsedPolygons = parsePolygons(jsonObject);

        // The two colors go into the altitude fields and the color string into the name; the
        // overlay factory reads them back from there when useRestrictionValues is set.
        final RestrictionArea.Builder zoneBuilder = new RestrictionArea.Builder(shapeFactory)
                .setMinAltitude(lightColor)
                .setMaxAltitude(darkColor)
                .setName(colorString)
                .setActiveFlag(activeFlag)
                .setCenter(new LatLng(centerLatitude, centerLongitude))
                .setRadius(radius);
        for (final Polygon2 polygon : parsedPolygons) {
            zoneBuilder.addSubArea(polygon);
        }
        final RestrictionArea zone = zoneBuilder.build();

        builder.addZone(zone);
    }
}
