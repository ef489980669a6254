/*
 * Adapts a Google Maps Polygon to OverlayView: the item is stored as the polygon's tag, and
 * visibility changes go straight to the polygon.
 */
package app.map.overlay;

import app.overlay.view.OverlayView;

import com.google.android.gms.maps.model.Polygon;

public class PolygonWrapper implements OverlayView {
    private final Polygon polygon;

    public PolygonWrapper(Polygon polygon) {
        this.polygon = polygon;
    }

    @Override
    public void setItem(Object item) {
        polygon.setTag(item);
    }

    @Override
    public void setVisible(boolean visible) {
        polygon.setVisible(visible);
    }
}
