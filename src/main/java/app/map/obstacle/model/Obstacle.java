/*
 * Read-side contract for a map obstacle: icon, center, texts and zoom-dependent visibility of
 * marker and zone. It is parcelable so obstacles can be passed between Android components.
 */
package app.map.obstacle.model;

import android.content.Context;
import android.location.Location;
import android.os.Parcelable;

import app.map.obstacle.model.api.FlightObstacle;

import com.google.android.gms.maps.model.LatLng;

public interface Obstacle extends FlightObstacle, Parcelable {
    int getIconResId();
    boolean isMarkerVisibleAt(Context context, float zoom);
    boolean isZoneVisibleAt(Context context, float zoom);
    String getSnippet(Context context);
    LatLng getCenter();
    String getInfoText(Context context, Location location);
    String getDescription();
    String getName();
    /**
     * The parser's sanitize step drops every obstacle for which this returns false.
     */
    boolean isVisible();
}
