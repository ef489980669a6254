package app.overlay.view.factory;

import androidx.annotation.NonNull;

import app.overlay.MapOverlay;
import app.overlay.error.OverlayException;
import app.overlay.options.PolygonOptions2;
import app.overlay.view.OverlayView;

/**
 * Defers adding a polygon until a MapOverlay is at hand. createView hands the stored
 * PolygonOptions2 to addPolygon, returning its view or propagating OverlayException.
 */
public class PolygonViewFactory implements OverlayViewFactory {
    private final PolygonOptions2 polygonOptions;

    public PolygonViewFactory(@NonNull PolygonOptions2 polygonOptions) {
        this.polygonOptions = polygonOptions;
    }

    @Override
    public OverlayView createView(MapOverlay mapOverlay) throws OverlayException {
        return mapOverlay.addPolygon(polygonOptions);
    }
}
