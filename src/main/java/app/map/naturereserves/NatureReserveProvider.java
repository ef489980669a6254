/*
 * Supplies nature reserves to the map and to the location check. Reserves come from an
 * ObstacleRegistry built over a NatureReserveDataParser and are read through getObstacles. A
 * NatureReserveNoFlyZoneLayer turns them into marker and polygon factories. Markers and no-fly
 * polygons are each built only when their own app setting is on, and every drawn polygon is
 * wrapped in a zoom listener tied to its reserve.
 */
package app.map.naturereserves;

import android.content.Context;
import android.location.Location;

import app.icon.ObstacleRegistry;
import app.location.status.model.LocationStatusDetail;
import app.logging.LogException;
import app.logging.Logger;
import app.map.naturereserve.NatureReserveDataParser;
import app.map.naturereserve.NatureReserveNoFlyZoneLayer;
import app.map.naturereserves.model.NatureReserve;
import app.map.naturereserves.model.NatureReserveType;
import app.map.naturereserves.model.NatureReserveZone;
import app.map.obstacle.manager.AbstractObstacleManager;
import app.map.obstacle.model.Obstacle;
import app.overlay.MapOverlay;
import app.overlay.error.OverlayException;
import app.overlay.view.OverlayView;
import app.overlay.view.ZoomListener;
import app.overlay.view.factory.OverlayViewFactory;
import app.overlay.zoom.ZoomOutVisibility;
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

/**
 * Provides the nature reserves together with their markers, no-fly zone polygons and location warnings.
 */
public class NatureReserveProvider extends AbstractObstacleManager<NatureReserve> {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(NatureReserveProvider.class);

    /**
     * One layer instance builds both the markers and the polygons for the life of the provider.
     */
    private final NatureReserveNoFlyZoneLayer overlayFactory = new NatureReserveNoFlyZoneLayer();

    public NatureReserveProvider() {
        super(new ObstacleRegistry<>(new NatureReserveDataParser()));
    }

    @Override
    public String getUidPrefix() {
        // Matches the prefix that NatureReserve.getDescription puts before the id in its hyperlink
        // uid.
        return "natureReserve:";
    }

    @Override
    public String getType() {
        return NatureReserveType.class.getName();
    }

    /**
     * Each call returns a new, empty NatureReserveZone, so warning details never share state
     * between calls.
     */
    public LocationStatusDetail createWarningDetail() {
        return new NatureReserveZone();
    }

    @Override
    public Collection<LocationStatusDetail> getWarnings(Context context, Location location) {
        Set<NatureReserve> natureReserves = getObstacles(context);
        LocationStatusDetail noFlyZone = createWarningDetail();

        for (NatureReserve natureReserve : natureReserves) {
            if (natureReserve.containsLocation(location)) {
                noFlyZone.add(natureReserve);
            }
        }

        // The list always holds exactly one detail, even when no reserve contains the location.
        // Callers get an empty detail, not an empty list.
        return CollectionUtility.toList(new LocationStatusDetail[]{noFlyZone});
    }

    @Override
    public Map<Obstacle, OverlayViewFactory> loadMarkers(Context context) {
        Map<Obstacle, OverlayViewFactory> result;

        // With reserve markers off none are built and an empty, mutable map is returned rather
        // than null.
        if (!AppSettings.isShowNatureReserveMarkers(context)) {
            result = new HashMap<>();
        } else {
            result = overlayFactory.createMarkers(context, getObstacles(context));
            log.logInfo("Finished preparing " + result.size() + " nature reserve markers");
        }

        return result;
    }

    @Override
    public List<ZoomListener> getBorderMarkers(Context context, MapOverlay mapOverlay) {
        List<ZoomListener> result = new ArrayList<>();

        if (!AppSettings.isShowNatureReserveNoFlyZones(context)) {
            return result;
        }

        // Starting from null makes the loop below run at least once.
        Map<Obstacle, List<OverlayViewFactory>> overlayFactories = null;
        int counter = 0;
        int maxAttempts = 5;
        int sleepTimeMillis = 200;

        // retry a few times while no polygons are available
        while (counter < maxAttempts && CollectionUtility.isNullOrEmpty(overlayFactories)) {
            if (counter > 0) {
                TimeUtility.trySleep(sleepTimeMillis);
            }

            overlayFactories = overlayFactory.createOverlays(context, getObstacles(context));
            counter++;
        }

        if (CollectionUtility.isNullOrEmpty(overlayFactories)) {
            log.logError(new LogException("No nature reserve polygons found to draw"));
            return result;
        }

        // One reserve may have several polygon factories. Each resulting view is wrapped with its
        // reserve in a ZoomOutVisibility and returned as a ZoomListener.
        for (Obstacle obstacle : overlayFactories.keySet()) {
            List<OverlayViewFactory> factories = overlayFactories.get(obstacle);
            for (OverlayViewFactory factory : factories) {
                try {
                    OverlayView overlayView = factory.createView(mapOverlay);
                    ZoomListener zoomListener = new ZoomOutVisibility(obstacle, overlayView);
                    result.add(zoomListener);
                } catch (OverlayException e) {
                    log.logErrorException("Failed to add no-fly zone to nature reserve '" + obstacle.getName() + "'", e);
                }
            }
        }

        // The count is of views added, not of reserves, since one reserve can yield several
        // polygons.
        log.logInfo("Finished drawing " + result.size() + " nature reserve polygons");
        return result;
    }
}
