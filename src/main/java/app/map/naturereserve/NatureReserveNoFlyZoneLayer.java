/*
 * Supplies the overlay factory base class with each reserve's own shapes as its polygons. For
 * every polygon it restyles the base options with the no-fly-zone stroke and fill colours and a
 * stroke width of 1.
 */
package app.map.naturereserve;

import android.content.Context;

import app.map.naturereserves.model.NatureReserve;
import app.map.obstacle.draw.ObstacleOverlayFactory;
import app.overlay.options.PolygonOptions2;
import app.polygon.Polygon2;

import androidx.core.content.ContextCompat;

import ch.lorledex.dronemaps.R;

import java.util.List;

/**
 * Displays individual no-fly zones for nature-reserves
 */
public class NatureReserveNoFlyZoneLayer extends ObstacleOverlayFactory<NatureReserve> {
    @Override
    protected List<Polygon2> getPolygons(NatureReserve obstacle) {
        return obstacle.getShapes();
    }

    @Override
    protected PolygonOptions2 createOverlayFrom(Context context, NatureReserve entry, Polygon2 polygon) {
        // Starts from the base options so whatever the base sets is kept, then overrides only the
        // stroke colour, fill colour and stroke width; the colours are resolved from resources
        // against the given context.
        PolygonOptions2 base = super.createOverlayFrom(context, entry, polygon);
        return base
                .setStrokeColor(ContextCompat.getColor(context, R.color.colorNoFlyZoneStroke))
                .setFillColor(ContextCompat.getColor(context, R.color.colorNoFlyZone))
                .setStrokeWidth(1f);
    }
}
