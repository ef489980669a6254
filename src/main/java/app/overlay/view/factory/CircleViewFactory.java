/*
 * Defers adding a circle until a MapOverlay is at hand. It holds one CircleOptions2, and
 * createView asks the given overlay to add that circle, returning its view or passing on
 * OverlayException.
 */
package app.overlay.view.factory;

import androidx.annotation.NonNull;

import app.overlay.MapOverlay;
import app.overlay.error.OverlayException;
import app.overlay.options.CircleOptions2;
import app.overlay.view.OverlayView;

public class CircleViewFactory implements OverlayViewFactory {
    private final CircleOptions2 circleOptions;

    public CircleViewFactory(@NonNull CircleOptions2 circleOptions) {
        this.circleOptions = circleOptions;
    }

    @Override
    public OverlayView createView(MapOverlay mapOverlay) throws OverlayException {
        return mapOverlay.addCircle(circleOptions);
    }
}
