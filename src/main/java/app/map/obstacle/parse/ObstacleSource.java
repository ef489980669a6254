/*
 * Supplies a set of obstacles loaded through an Android context, as the parsers do.
 */
package app.map.obstacle.parse;

import android.content.Context;

import app.map.obstacle.model.Obstacle;

import java.util.Set;

public interface ObstacleSource<ObstacleType extends Obstacle> {
    Set<ObstacleType> loadObstacles(Context context);
}
