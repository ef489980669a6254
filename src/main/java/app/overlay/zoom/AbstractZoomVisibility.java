/*
 * Shows or hides one overlay view as the map zoom changes. Subclasses decide visibility from the
 * obstacle and the new zoom, and onZoomChanged applies that answer.
 */
package app.overlay.zoom;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.obstacle.model.api.FlightObstacle;
import app.overlay.view.OverlayView;
import app.overlay.view.ZoomListener;

public abstract class AbstractZoomVisibility implements ZoomListener {
    @NonNull
    protected final FlightObstacle obstacle;
    @Nullable
    protected final OverlayView view;

    public AbstractZoomVisibility(@NonNull FlightObstacle obstacle, @Nullable OverlayView view) {
        this.obstacle = obstacle;
        this.view = view;
    }

    @Override
    public void onZoomChanged(Context context, float zoom) {
        // isVisibleAt is still evaluated when view is null; a null view only means the answer is
        // not applied.
        boolean isVisible = isVisibleAt(context, zoom);
        if (view != null) {
            view.setVisible(isVisible);
        }
    }

    protected abstract boolean isVisibleAt(Context context, float zoom);
}
