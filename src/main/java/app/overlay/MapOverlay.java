/*
 * Abstracts the map surface for overlays: each add method turns an options object into an
 * OverlayView handle, or reports failure with OverlayException.
 */
package app.overlay;

import app.overlay.error.OverlayException;
import app.overlay.options.CircleOptions2;
import app.overlay.options.MarkerOptions2;
import app.overlay.options.PolygonOptions2;
import app.overlay.view.OverlayView;

public interface MapOverlay {
    OverlayView addMarker(MarkerOptions2 options) throws OverlayException;

    OverlayView addCircle(CircleOptions2 options) throws OverlayException;

    OverlayView addPolygon(PolygonOptions2 options) throws OverlayException;

    void clear();
}
