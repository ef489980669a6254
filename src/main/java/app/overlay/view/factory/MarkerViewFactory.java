package app.overlay.view.factory;

import app.overlay.MapOverlay;
import app.overlay.error.OverlayException;
import app.overlay.options.MarkerOptions2;
import app.overlay.view.OverlayView;

/**
 * Defers adding a marker until a MapOverlay is at hand. createView hands the stored MarkerOptions2
 * to addMarker and returns its view or propagates OverlayException.
 */
public class MarkerViewFactory implements OverlayViewFactory {
    private final MarkerOptions2 markerOptions;

    public MarkerViewFactory(MarkerOptions2 markerOptions) {
        this.markerOptions = markerOptions;
    }

    @Override
    public OverlayView createView(MapOverlay mapOverlay) throws OverlayException {
        return mapOverlay.addMarker(markerOptions);
    }
}
