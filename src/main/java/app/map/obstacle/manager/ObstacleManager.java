/*
 * Contract for one kind of obstacle data (its type name, UID prefix, markers, border markers and
 * location warnings). The manager registry combines all managers through it and routes lookups by
 * getType and URL codes by getUidPrefix.
 */
package app.map.obstacle.manager;

import android.content.Context;
import android.location.Location;

import app.location.status.model.LocationStatusDetail;
import app.map.obstacle.model.Obstacle;
import app.overlay.MapOverlay;
import app.overlay.view.ZoomListener;

import java.util.Collection;
import java.util.List;

public interface ObstacleManager {
    List<ZoomListener> getMarkers(Context context, MapOverlay mapOverlay);
    Collection<LocationStatusDetail> getWarnings(Context context, Location location);
    void refresh(Context context);
    void reload(Context context);
    String getType();
    boolean isOverriding();
    void setOverriding(boolean overriding);
    boolean isAvailable(Context context);
    boolean isUnavailable(Context context);
    String getUidPrefix();
    List<ZoomListener> getBorderMarkers(Context context, MapOverlay overlay);
    Obstacle getObstacle(Context context, int uid);
}
