/*
 * A restriction is an Obstacle that can answer questions about itself for a given Context and,
 * often, a Location. It reports its title, visibility, hint, color, containment, priority, overlap
 * with another restriction, and the zones it is made of.
 */
package app.dji.restriction.model;

import android.content.Context;
import android.location.Location;

import app.map.obstacle.model.Obstacle;

import java.util.List;

/** represents one restriction (e.g. airport) */
public interface Restriction extends Obstacle {
    String getTitle(Context context);
    boolean isVisible(Context context, boolean forWarning);
    String getHint(Context context, Location location);
    String getColorString(Context context, Location location);
    boolean containsLocation(Context context, Location location);
    boolean overlaps(Restriction restriction);
    List<DjiZone> getAreasAt(Context context, Location location);
    List<RestrictionArea> getZones(Context context);
    int getPriority(Context context, Location location);
}
