/*
 * Shared base for obstacle managers that keep their data in an ObstacleRegistry. Loading,
 * refreshing and lookups go straight to the registry, while getMarkers turns the subclass's
 * loadMarkers map into zoom-aware views and marks each one as an obstacle marker. Availability
 * depends on requiresGpsCheck and a feature setting. The overriding flag is only stored here; the
 * manager registry sets and reads it.
 */
package app.map.obstacle.manager;

import android.content.Context;

import app.icon.IconCache;
import app.icon.ObstacleRegistry;
import app.location2.FeatureGate;
import app.logging.LogException;
import app.logging.Logger;
import app.map.obstacle.model.Obstacle;
import app.map.obstacle.parse.ObstacleSource;
import app.overlay.MapOverlay;
import app.overlay.error.OverlayException;
import app.overlay.view.OverlayView;
import app.overlay.view.ZoomListener;
import app.overlay.view.factory.OverlayViewFactory;
import app.overlay.zoom.ZoomInVisibility;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractObstacleManager<ObstacleType extends Obstacle> implements ObstacleManager {
    private static final Logger LOG = DependencyProviderHolder.getProvider().getLogger(AbstractObstacleManager.class);

    private final ObstacleRegistry<ObstacleType> obstacleRegistry;
    /**
     * Set and cleared by the manager registry when this manager is chosen to replace all others.
     */
    private boolean overriding;

    protected AbstractObstacleManager(ObstacleRegistry<ObstacleType> obstacleRegistry) {
        this.obstacleRegistry = obstacleRegistry;
    }

    private void markAsObstacleMarker(OverlayView overlay) {
        overlay.setItem(Boolean.TRUE);
    }

    /**
     * With the default false, isUnavailable is always false and the manager counts as available
     * whatever the setting is.
     */
    public boolean requiresGpsCheck() {
        return false;
    }

    @Override
    public void refresh(Context context) {
        // Only warms the icon cache for the current obstacles; it does not reload the registry's
        // data.
        IconCache.getInstance().preload(context, obstacleRegistry.getObstacles(context));
    }

    @Override
    public Obstacle getObstacle(Context context, int uid) {
        return obstacleRegistry.getObstacle(context, uid);
    }

    @Override
    public boolean isUnavailable(Context context) {
        // A manager is unavailable only when it needs the GPS check and the setting is off.
        return requiresGpsCheck() && !FeatureGate.isSettingEnabled(context);
    }

    @Override
    public boolean isAvailable(Context context) {
        return !isUnavailable(context);
    }

    @Override
    public List<ZoomListener> getMarkers(Context context, MapOverlay mapOverlay) {
        // One marker is built per obstacle key; an OverlayException drops that obstacle's marker
        // and logs it, and the remaining markers are still returned.
        Map<Obstacle, OverlayViewFactory> markers = loadMarkers(context);
        List<ZoomListener> result = new ArrayList<>();

        for (Obstacle obstacle : markers.keySet()) {
            try {
                OverlayView overlay = markers.get(obstacle).createView(mapOverlay);
                markAsObstacleMarker(overlay);
                // ZoomInVisibility pairs the view with its obstacle so visibility can follow the
                // zoom level.
                result.add(new ZoomInVisibility(obstacle, overlay));
            } catch (OverlayException ex) {
                LOG.logError(new LogException("Failed to add marker of " + getType() + " '" + obstacle.getName() + "'"));
            }
        }

        return result;
    }

    protected abstract Map<Obstacle, OverlayViewFactory> loadMarkers(Context context);

    @Override
    public boolean isOverriding() {
        return overriding;
    }

    @Override
    public void setOverriding(boolean overriding) {
        this.overriding = overriding;
    }

    @Override
    public void reload(Context context) {
        // Unlike refresh, this makes the registry load its obstacles again.
        obstacleRegistry.load(context);
    }

    public Set<ObstacleType> getObstacles(Context context) {
        return obstacleRegistry.getObstacles(context);
    }

    protected ObstacleSource<ObstacleType> getDataSource() {
        return obstacleRegistry.getSource();
    }
}
