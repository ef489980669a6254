/*
 * Keeps one process-wide cache of scaled icon bitmaps keyed by icon resource id, so icons loaded
 * through IconLoader are reused. preload fills the cache ahead of time from a collection of
 * obstacles and logs a warning naming each obstacle whose icon id is zero. getBitmap returns a
 * cached bitmap, or loads and stores one on a miss. clear empties the cache so later calls load
 * again. Every public instance method synchronizes on the single instance, so none of them touches
 * the shared map while another runs.
 */
package app.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.location2.IconLoader;
import app.map.obstacle.model.api.FlightObstacle;

import app.logging.Logger;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.StringUtility;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.util.Collection;
import java.util.List;

public class IconCache {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(IconCache.class);

    /**
     * Created on the first getInstance call; because that method is synchronized, concurrent first
     * calls cannot create two caches.
     */
    private static IconCache instance = null;
    public static synchronized IconCache getInstance() {
        if (instance == null) {
            instance = new IconCache();
        }
        return instance;
    }

    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    private IconCache() {
    }

    /**
     * indexOfKey is negative only when the id has no entry, so an id stored with a null bitmap
     * still counts as cached.
     */
    private boolean isMissing(Integer iconId) {
        return bitmaps.indexOfKey(iconId) < 0;
    }

    private void cacheBitmap(@NonNull Context context, Integer iconId) {
        Bitmap bitmap = IconLoader.loadScaledBitmap(context, iconId);
        bitmaps.put(iconId, bitmap);
    }

    public synchronized void preload(
            @NonNull Context context, @NonNull Collection<? extends FlightObstacle> obstacles) {
        final List<FlightObstacle> obstaclesWithInvalidIcons = StreamSupport.stream(obstacles)
                .filter(obstacle -> obstacle.getIconResId() == 0)
                .collect(Collectors.toList());
        // Obstacles with icon id 0 are only reported here; the loading pass below skips them
        // through its positive-id filter.
        if (!obstaclesWithInvalidIcons.isEmpty()) {
            final List<String> descriptions = StreamSupport.stream(obstaclesWithInvalidIcons)
                    .map(obstacle -> obstacle.getClass().getName() + ": " + obstacle.getName() +
                            " (" + obstacle.getId() + ")")
                    .collect(Collectors.toList());
            String obstacleDescriptions = "[" + StringUtility.concatIgnoreEmpty(descriptions, ", ") + "]";
            log.logWarning("Found invalid icon-ids: " + obstacleDescriptions);
        }

        // load each distinct, valid icon that is not cached yet
        StreamSupport.stream(obstacles)
                .map(FlightObstacle::getIconResId)
                .distinct()
                .filter(this::isMissing)
                .filter(iconId -> iconId > 0)
                .forEach(iconId -> cacheBitmap(context, iconId));
    }

    public synchronized void clear() {
        bitmaps.clear();
    }

    public synchronized Bitmap getBitmap(@NonNull Context context, int iconId) {
        Bitmap result = bitmaps.get(iconId);
        if (result == null) {
            result = IconLoader.loadScaledBitmap(context, iconId);
            bitmaps.put(iconId, result);
        }

        return result;
    }
}
