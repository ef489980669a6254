/*
 * An obstacle whose outline the parser assigns after creating it.
 */
package app.map.obstacle.model;

import app.polygon.Polygon2;

public interface PolygonObstacle extends Obstacle {
    void setPolygon(Polygon2 polygon);
}
