/*
 * Adapts a Google Maps Circle to OverlayView: the item becomes the circle's tag, and visibility
 * changes go straight to the circle.
 */
package app.map.overlay;

import app.overlay.view.OverlayView;

import com.google.android.gms.maps.model.Circle;

public class CircleWrapper implements OverlayView {
    private final Circle circle;

    public CircleWrapper(Circle circle) {
        this.circle = circle;
    }

    @Override
    public void setItem(Object item) {
        circle.setTag(item);
    }

    @Override
    public void setVisible(boolean visible) {
        circle.setVisible(visible);
    }
}
