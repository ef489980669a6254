package app.map.obstacle.model.api;

import android.content.Context;
import android.location.Location;

/**
 * Obstacle as icon cache, registry and zoom visibility see it.
 */
public interface FlightObstacle {
    int getId();
    String getName();
    int getIconResId();
    boolean isMarkerVisibleAt(Context context, float zoom);
    boolean isZoneVisibleAt(Context context, float zoom);
    String getSnippet(Context context);
    /**
     * The location may be null, and the parcel tests pass null.
     */
    String getInfoText(Context context, Location location);
}
