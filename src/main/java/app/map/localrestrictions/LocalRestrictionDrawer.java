/*
 * Styles the map polygons of local restrictions. The shapes come straight from each restriction.
 * Each polygon's options start from the parent's defaults, then get fill and stroke colours chosen
 * by whether the restriction blocks, plus a fixed stroke width of 1.
 */
package app.map.localrestrictions;

import android.content.Context;

import app.map.obstacle.draw.ObstacleOverlayFactory;
import app.overlay.options.PolygonOptions2;
import app.polygon.Polygon2;
import app.restriction.layer.model.LocalRestriction;

import ch.lorledex.dronemaps.R;

import java.util.List;

public class LocalRestrictionDrawer extends ObstacleOverlayFactory<LocalRestriction> {
    @Override
    protected List<Polygon2> getPolygons(LocalRestriction restriction) {
        return restriction.getShapes();
    }

    @Override
    protected PolygonOptions2 createOverlayFrom(Context context, LocalRestriction obstacle, Polygon2 polygon) {
        PolygonOptions2 result = super.createOverlayFrom(context, obstacle, polygon);
        // Blocking restrictions use the no-fly colours and all others use the restricted colours.
        // Fill and stroke follow the same flag, so they always come from the same pair.
        int colorResId = obstacle.isBlocking() ? R.color.colorNoFlyZone : R.color.colorRestrictedZone;
        int colorArgb = androidx.core.content.ContextCompat.getColor(context, colorResId);
        int strokeColorResId = obstacle.isBlocking() ? R.color.colorNoFlyZoneStroke : R.color.colorRestrictedZoneStroke;
        int strokeColorArgb = androidx.core.content.ContextCompat.getColor(context, strokeColorResId);
        float strokeWidth = 1f;

        return result
                .setFillColor(colorArgb)
                .setStrokeColor(strokeColorArgb)
                .setStrokeWidth(strokeWidth);
    }
}
