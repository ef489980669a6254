/*
 * Loads a set of obstacles on demand from an ObstacleSource and keeps an index of them by obstacle
 * id. getObstacles loads on first use and returns a read-only view. getObstacle builds the index
 * whenever it is empty. load re-reads both from the source. The set and the index are shared state
 * guarded by the registry's monitor, and the protected helpers run inside those synchronized
 * calls.
 */
package app.icon;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.map.obstacle.model.Obstacle;
import app.map.obstacle.parse.ObstacleSource;

import java.util.Collections;
import java.util.Set;

public class ObstacleRegistry<FlightObstacleType extends Obstacle> {
    private final ObstacleSource<FlightObstacleType> source;
    private Set<FlightObstacleType> obstacles;

    private final SparseArray<FlightObstacleType> obstaclesById =
            new SparseArray<>();

    public ObstacleRegistry(@NonNull ObstacleSource<FlightObstacleType> source) {
        this.source = source;
    }

    public synchronized FlightObstacleType getObstacle(@NonNull Context context, int obstacleId) {
        // An empty index triggers indexAll, and on a first call that loads the set as well; a
        // source that returns no obstacles leaves the index empty, so every later lookup re-runs
        // indexAll.
        if (obstaclesById.size() == 0) {
            indexAll(context);
        }

        return obstaclesById.get(obstacleId);
    }

    @NonNull
    public synchronized Set<FlightObstacleType> getObstacles(@NonNull Context context) {
        if (obstacles == null) {
            load(context);
        }

        return Collections.unmodifiableSet(obstacles);
    }

    public ObstacleSource<FlightObstacleType> getSource() {
        return source;
    }

    /**
     * Replaces the obstacle set and the id index with its entries.
     */
    public synchronized void load(@NonNull Context context) {
        // The set must be assigned before indexAll runs, because indexAll reads it through
        // getObstacles, and a null set there would start another load.
        obstacles = source.loadObstacles(context);
        obstaclesById.clear();
        indexAll(context);
    }

    protected void indexAll(@NonNull Context context) {
        for (FlightObstacleType obstacle: getObstacles(context)) {
            index(obstacle);
        }
    }

    protected void index(@NonNull FlightObstacleType obstacle) {
        // Obstacles sharing an id overwrite each other, so the last one iterated stays in the
        // index.
        obstaclesById.put(obstacle.getId(), obstacle);
    }
}
