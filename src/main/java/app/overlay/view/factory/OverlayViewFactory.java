package app.overlay.view.factory;

import app.overlay.MapOverlay;
import app.overlay.error.OverlayException;
import app.overlay.view.OverlayView;

/**
 * Creates an overlay view on a given MapOverlay, so callers choose the target map only when
 * building it.
 */
public interface OverlayViewFactory {
    OverlayView createView(MapOverlay mapOverlay) throws OverlayException;
}
