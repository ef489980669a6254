/*
 * One category of obstacles at a location, with the level, texts and colors that a composite
 * status combines. getSortOrder decides the category's position among the others.
 */
package app.location.status.model;

import android.content.Context;
import android.location.Location;
import android.os.Parcelable;

import app.map.obstacle.model.Obstacle;

import java.util.Collection;
import java.util.List;

public interface LocationStatusDetail extends Parcelable {
    List<? extends Obstacle> getItems();

    boolean hasItems();

    void add(Obstacle obstacle);

    void addAll(Collection<? extends Obstacle> items);

    int getLevel();

    String getTitle(Context context);

    String getDescription(Context context);

    int getColorResId();

    int getZoneColor(Context context, Location location);

    int getSortOrder();
}
