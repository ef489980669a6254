/*
 * Supplies the zone-based rule to AbstractZoomVisibility, whose onZoomChanged passes the context
 * and zoom here and applies the answer to the view if one is set.
 */
package app.overlay.zoom;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.obstacle.model.api.FlightObstacle;
import app.overlay.view.OverlayView;

/**
 * Visible while the obstacle reports its zones visible at this zoom.
 */
public class ZoomOutVisibility extends AbstractZoomVisibility {
    public ZoomOutVisibility(@NonNull FlightObstacle obstacle, @Nullable OverlayView view) {
        super(obstacle, view);

    }

    @Override
    protected boolean isVisibleAt(Context context, float zoom) {
        return obstacle.isZoneVisibleAt(context, zoom);
    }
}
