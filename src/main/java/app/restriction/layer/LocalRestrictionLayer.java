/*
 * Supplies local restriction obstacles to the map and to location status. Obstacles come from an
 * ObstacleRegistry built on a LocalRestrictionLoader and are read through getObstacles.
 * getWarnings gathers every restriction that contains a location into one LocalRestrictionStatus.
 * getBorderMarkers turns the drawer's polygon factories into zoom-aware views. loadMarkers hands
 * the obstacle set to the same drawer for markers. Each drawing path is gated by its own setting
 * and returns an empty result when that setting is off.
 */
package app.restriction.layer;

import android.content.Context;
import android.location.Location;

import app.icon.ObstacleRegistry;
import app.location.status.model.LocationStatusDetail;
import app.logging.LogException;
import app.logging.Logger;
import app.map.localrestrictions.LocalRestrictionDrawer;
import app.map.localrestrictions.LocalRestrictionLoader;
import app.map.obstacle.manager.AbstractObstacleManager;
import app.map.obstacle.model.Obstacle;
import app.overlay.MapOverlay;
import app.overlay.error.OverlayException;
import app.overlay.view.OverlayView;
import app.overlay.view.ZoomListener;
import app.overlay.view.factory.OverlayViewFactory;
import app.overlay.zoom.ZoomOutVisibility;
import app.restriction.layer.model.LocalRestriction;
import app.restriction.layer.model.LocalRestrictionStatus;
import app.restriction.layer.model.RestrictionType;
import app.settings.AppSettings;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.TimeUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalRestrictionLayer extends AbstractObstacleManager<LocalRestriction> {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(LocalRestrictionLayer.class);
    private final LocalRestrictionDrawer drawer;

    public LocalRestrictionLayer() {
        // The registry is the source of the obstacles that getObstacles returns to the methods
        // below.
        super(new ObstacleRegistry<>(new LocalRestrictionLoader()));
        drawer = new LocalRestrictionDrawer();
    }

    /**
     * Each call returns a new, empty LocalRestrictionStatus, so every getWarnings call starts from
     * no items.
     */
    public LocationStatusDetail newStatus() {
        return new LocalRestrictionStatus();
    }

    @Override
    public Collection<LocationStatusDetail> getWarnings(Context context, Location location) {
        Set<LocalRestriction> obstacles = getObstacles(context);
        LocationStatusDetail status = newStatus();

        // Every matching restriction goes into the same status detail, which is then passed to
        // CollectionUtility.toList for the result.
        for (LocalRestriction obstacle : obstacles) {
            if (obstacle.containsLocation(location)) {
                status.add(obstacle);
            }
        }

        return CollectionUtility.toList(status);
    }

    @Override
    public String getUidPrefix() {
        // This matches the link target built in LocalRestriction.getDescription, which is
        // "localRestriction:" plus the id.
        return "localRestriction:";
    }

    @Override
    public String getType() {
        return RestrictionType.class.getName();
    }

    @Override
    public List<ZoomListener> getBorderMarkers(Context context, MapOverlay overlay) {
        List<ZoomListener> overlayCollection = new ArrayList<>();

        // Polygons are drawn only when the local restriction zones setting is on; otherwise an
        // empty list is returned at once.
        if (!AppSettings.isShowLocalRestrictionZones(context)) {
            return overlayCollection;
        }

        // Overlays starts as null, so the first pass never sleeps.
        Map<Obstacle, List<OverlayViewFactory>> overlays = null;
        int maxTries = 5;
        // The loop makes at most five createOverlays calls with a 200 ms sleep before each retry.
        // For example, if the first two results are empty and the third is not, the loop makes
        // three calls, sleeps 400 ms in total, and breaks at the top of the fourth pass.
        for (int i = 0; i < maxTries; i++) {
            if (!CollectionUtility.isNullOrEmpty(overlays)) {
                break;
            } else if (i > 0) {
                TimeUtility.trySleep(200);
            }

            // Obstacles are fetched again on each attempt rather than reused from the previous
            // pass.
            overlays = drawer.createOverlays(context, getObstacles(context));
        }

        // This is reached when all five attempts gave null or an empty map, or when the drawer
        // returned an empty map.
        if (CollectionUtility.isNullOrEmpty(overlays)) {
            log.logError(new LogException("No local restriction polygons found to draw"));
            return overlayCollection;
        }

        int polygonsAdded = 0;
        for (Obstacle obstacle : overlays.keySet()) {
            // One obstacle can map to several factories, and each factory becomes its own
            // ZoomOutVisibility listener tied to that obstacle.
            for (OverlayViewFactory overlayFactory : overlays.get(obstacle)) {
                try {
                    OverlayView overlayView = overlayFactory.createView(overlay);
                    ZoomListener zoomListener = new ZoomOutVisibility(obstacle, overlayView);

                    overlayCollection.add(zoomListener);
                    polygonsAdded++;
                } catch (OverlayException e) {
                    log.logErrorException("Failed to add local restriction polygon '" + obstacle.getName() + "'", e);
                }
            }
        }

        log.logInfo("Finished drawing " + polygonsAdded + " polygons of local restrictions");
        return overlayCollection;
    }

    @Override
    public Map<Obstacle, OverlayViewFactory> loadMarkers(Context context) {
        // Markers are prepared only when the local restriction markers setting is on; otherwise an
        // empty map is returned.
        if (!AppSettings.isShowLocalRestrictionMarkers(context)) {
            return new HashMap<>();
        }

        Map<Obstacle, OverlayViewFactory> markers = drawer.createMarkers(context, getObstacles(context));

        log.logInfo("Finished preparing " + markers.size() + " local restriction markers");
        return markers;
    }
}
