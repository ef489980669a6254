/*
 * Adapts a Google Maps Marker to OverlayView: the item becomes the marker's tag, and visibility
 * changes go straight to the marker.
 */
package app.map.overlay;

import app.overlay.view.OverlayView;

import com.google.android.gms.maps.model.Marker;

public class MarkerWrapper implements OverlayView {
    private final Marker marker;

    public MarkerWrapper(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void setItem(Object item) {
        marker.setTag(item);
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }
}
