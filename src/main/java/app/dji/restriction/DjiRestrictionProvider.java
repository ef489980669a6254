/*
 * Supplies DJI restrictions to the map and to location warnings, on top of an obstacle manager
 * whose data comes from DjiSubAreaLoader. Warnings, borders and markers all first filter
 * restrictions through Restriction.isVisible, which applies the selected drone type and the
 * display settings. The inherited overriding flag bypasses the display settings for borders and
 * markers, and it switches warnings from one combined group to groups per level. reload also
 * pushes the reloaded drone types into DjiAreaCache, so that visibility checks use the same data.
 */
package app.dji.restriction;

import android.content.Context;
import android.location.Location;

import app.dji.restriction.model.DjiRestrictionArea;
import app.dji.restriction.model.DjiZone;
import app.dji.restriction.model.DroneType;
import app.dji.restriction.model.Restriction;
import app.location.status.model.AbstractStatusDetails;
import app.location.status.model.LocationStatusDetail;
import app.logging.LogException;
import app.logging.Logger;
import app.map.obstacle.manager.AbstractObstacleManager;
import app.map.obstacle.model.Obstacle;
import app.map.restriction.overlay.DjiRestrictionRepository;
import app.map.restriction.overlay.RestrictionOverlayFactory;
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

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DjiRestrictionProvider extends AbstractObstacleManager<Restriction> {

    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(DjiRestrictionProvider.class);
    private final RestrictionOverlayFactory drawer;

    public DjiRestrictionProvider() {
        super(new DjiSubAreaLoader());
        drawer = new RestrictionOverlayFactory();
    }

    /**
     * Returns a new set. forWarning is passed through so that each restriction can apply different
     * rules for warnings than for map display. For DjiRestrictionArea, true ignores the
     * warning-zone display settings.
     */
    private Set<Restriction> filterByContext(
            Context context,
            Set<Restriction> restrictions,
            boolean forWarning)
    {
        return StreamSupport.stream(restrictions)
                .filter(restriction -> restriction.isVisible(context, forWarning))
                .collect(Collectors.toSet());
    }

    @Override
    public Collection<LocationStatusDetail> getWarnings(
            final Context context,
            final Location location)
    {
        // The chain is: all obstacles, then those visible for warnings, then those whose zones
        // contain the location.
        final Set<Restriction> currentRestrictions = StreamSupport.stream(filterByContext(context, getObstacles(context), true))
                .filter(restriction -> restriction.containsLocation(context, location))
                .collect(Collectors.toSet());

        // Without overriding, every restriction at the location goes into a single DjiZone with
        // the fixed level 1050. The result is a one-element list even when no restriction applies,
        // in which case the group is empty.
        if (!isOverriding()) {
            final DjiZone locationStatus = createGroup(1050);
            StreamSupport.stream(currentRestrictions)
                    .forEach(locationStatus::add);
            return CollectionUtility.toList(new LocationStatusDetail[]{locationStatus});
        }

        // With overriding, each restriction reports one group per level through getAreasAt. Their
        // items are collected per level, so a restriction that reports two levels appears in two
        // groups.
        final Map<Integer, List<Restriction>> allAreas = new HashMap<>();
        for (final Restriction restriction : currentRestrictions) {
            final List<DjiZone> areasPerLevel = restriction.getAreasAt(context, location);
            for (final DjiZone area : areasPerLevel) {
                final int level = area.getLevel();
                List<Restriction> groupedZones = allAreas.get(level);
                if (groupedZones == null) {
                    groupedZones = new ArrayList<>();
                    allAreas.put(level, groupedZones);
                }
                // The items of each group are added to that level's list as restrictions.
                groupedZones.addAll((List) area.getItems());
            }
        }

        final List<LocationStatusDetail> currentRestrictionsAsLocationStatus = new ArrayList<>();
        // Creates one status group per level. The order follows HashMap iteration and is not
        // sorted by level.
        for (final int level : allAreas.keySet()) {
            final List<Restriction> groupedAreas = allAreas.get(level);
            final AbstractStatusDetails restrictionLocationStatus = createGroup(level);

            restrictionLocationStatus.addAll(groupedAreas);
            currentRestrictionsAsLocationStatus.add(restrictionLocationStatus);
        }

        return currentRestrictionsAsLocationStatus;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Requires the DJI data setting on top of the base availability check.
        return super.isAvailable(context) && AppSettings.isConsiderDjiData(context);
    }

    @Override
    public String getType() {
        return DjiRestrictionArea.class.getName();
    }

    @Override
    public List<ZoomListener> getBorderMarkers(
            final Context context,
            final MapOverlay mapOverlay)
    {
        final List<ZoomListener> borders = new ArrayList<>();
        // Borders are drawn only when the DJI restriction zones setting allows it or overriding is
        // on. Otherwise an empty list is returned.
        if (!AppSettings.canShowDjiRestrictionZones(context) &&
                !isOverriding())
        {
            return borders;
        }

        // Tries up to 5 times, pausing 200 ms before each retry, and stops at the first non-empty
        // result. In the worst case that blocks the calling thread for 4 pauses, about 800 ms.
        Set<Restriction> areas = null;
        final int maxRetries = 5;
        for (int retry = 0; retry < maxRetries && CollectionUtility.isNullOrEmpty(areas); retry++) {
            if (retry > 0)
                TimeUtility.trySleep(200);
            areas = getObstacles(context);
        }

        // Still empty after all retries, which is logged as an error; an empty border list is
        // returned.
        if (CollectionUtility.isNullOrEmpty(areas)) {
            final LogException ex = new LogException("No DJI restriction areas found to draw");
            log.logError(ex);
            return borders;
        }
        // Borders use the display rules (forWarning false), so the warning-zone settings can hide
        // areas here.
        final Set<Restriction> visibleAreas = filterByContext(context, areas, false);

        // The factory returns, for each visible obstacle, a list of view factories. Each view
        // becomes a ZoomOutVisibility tied to its obstacle.
        final Map<Obstacle, List<OverlayViewFactory>> areaOverlays = drawer.createOverlayListMap(context, visibleAreas, isOverriding());
        for (final Obstacle obstacle : areaOverlays.keySet()) {
            final List<OverlayViewFactory> overlayFactories = areaOverlays.get(obstacle);
            for (final OverlayViewFactory factory : overlayFactories)
                try {
                    final OverlayView view = factory.createView(mapOverlay);
                    borders.add(new ZoomOutVisibility(obstacle, view));
                } catch (final OverlayException ex) {
                    final String message = "Failed to add DJI restriction area '" + obstacle.getName() + "'";
                    log.logErrorException(message, ex);
                }
        }

        log.logInfo("Finished drawing " + borders.size() + " DJI restriction areas");
        return borders;
    }

    @Override
    public void reload(Context context) {
        // The base reload runs first. The drone types are then read from the manager's data source
        // as a DjiRestrictionRepository and stored in the cache that isVisible reads.
        super.reload(context);

        final List<DroneType> droneTypes = ((DjiRestrictionRepository) getDataSource()).getDroneTypes(context);
        DjiAreaCache.getInstance().setDroneTypes(droneTypes);
    }

    @Override
    protected Map<Obstacle, OverlayViewFactory> loadMarkers(final Context context) {
        // The same gating as for borders, but based on the DJI restriction markers setting.
        if (!AppSettings.canShowDjiRestrictionMarkers(context) &&
                !isOverriding())
        {
            // Returns an empty, mutable map when neither the marker setting nor overriding allows
            // markers.
            return new HashMap<>();
        }

        // Markers use the display rules (forWarning false), the same as borders.
        final Set<Restriction> currentRestrictions = filterByContext(context, getObstacles(context), false);
        final Map<Obstacle, OverlayViewFactory> markers = drawer.createMarkerMap(context, currentRestrictions);
        log.logInfo("Finished preparing " + markers.size() + " DJI restriction markers");
        return markers;
    }

    /**
     * Creates a group that carries the current overriding flag. getWarnings uses it for both the
     * combined group and the per-level groups.
     */
    public DjiZone createGroup(final int level) {
        return new DjiZone(level, isOverriding());
    }

    @Override
    public String getUidPrefix() {
        // Matches the "djiRestriction:" query prefix that DjiRestrictionArea.getDescription puts
        // into its hyperlinks.
        return "djiRestriction:";
    }
}
