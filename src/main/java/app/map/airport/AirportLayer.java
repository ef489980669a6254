/*
 * Supplies the airport layer of the map: markers, border overlays and location warnings, all built
 * from the airport set that getObstacles returns for the context. Each kind of output is gated by
 * its own AppSettings switch and goes through AirspaceZoneMapper, which groups overlay factories
 * by airport. getWarnings checks a location against four rules: complex no-fly polygons or a 5000
 * m circle, CTR polygons, and two type codes within 1000 m. It returns one status detail for each
 * rule.
 */
package app.map.airport;

import android.content.Context;
import android.location.Location;

import app.projection.LocationConverter;
import app.logging.LogException;
import app.logging.Logger;
import app.airspace.mapping.AirspaceZoneMapper;
import app.airspace.parser.CtrAirportLoader;
import app.drone.maps.layer.airspace.airport.model.Airport;
import app.airspace.control.airporttype.AirportType;
import app.airspace.zone.CtrZone;
import app.airspace.zone.HospitalZone;
import app.airspace.zone.MountainAirfieldZone;
import app.airspace.zone.NoFlyZone;
import app.map.obstacle.manager.AbstractObstacleManager;
import app.map.obstacle.model.Obstacle;
import app.icon.ObstacleRegistry;
import app.location.status.model.LocationStatusDetail;
import app.overlay.MapOverlay;
import app.overlay.error.OverlayException;
import app.overlay.view.OverlayView;
import app.overlay.view.ZoomListener;
import app.overlay.view.factory.OverlayViewFactory;
import app.overlay.zoom.ZoomOutVisibility;
import app.settings.AppSettings;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.CollectionUtility;

import com.google.android.gms.maps.model.LatLng;

import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AirportLayer extends AbstractObstacleManager<Airport> {
    private static final Logger LOG = DependencyProviderHolder.getProvider().getLogger(AirportLayer.class);
    /**
     * One mapper per layer, shared by the marker builders and the overlay builders.
     */
    private final AirspaceZoneMapper zoneMapper = new AirspaceZoneMapper();

    public AirportLayer() {
        // Airports come through an ObstacleRegistry built on a CtrAirportLoader.
        super(new ObstacleRegistry<>(new CtrAirportLoader()));
    }

    @Override
    public String getType() {
        // The type key is the AirportType class name.
        return AirportType.class.getName();
    }

    @Override
    public Map<Obstacle, OverlayViewFactory> loadMarkers(Context context) {
        Map<Obstacle, OverlayViewFactory> primary = loadPrimaryMarkers(context);
        Map<Obstacle, OverlayViewFactory> secondary = loadSecondaryMarkers(context);

        // Secondary entries are put in last, so for an obstacle found in both maps the secondary
        // factory wins.
        Map<Obstacle, OverlayViewFactory> markers = new HashMap<>();
        markers.putAll(primary);
        markers.putAll(secondary);

        LOG.logInfo("Finished preparing " + markers.size() + " airport markers");
        return markers;
    }

    private Map<Obstacle, OverlayViewFactory> loadPrimaryMarkers(Context context) {
        // When the setting is off, an empty map is returned so loadMarkers can merge it without a
        // null check.
        if (!AppSettings.isShowPrimaryAirportMarkers(context)) {
            return new HashMap<>();
        }

        // Passing true asks the mapper for the primary markers; loadSecondaryMarkers passes false.
        return zoneMapper.getMarkersByState(context, getObstacles(context), true);
    }

    private Map<Obstacle, OverlayViewFactory> loadSecondaryMarkers(Context context) {
        if (!AppSettings.isShowSecondaryAirportMarkers(context)) {
            return new HashMap<>();
        }

        return zoneMapper.getMarkersByState(context, getObstacles(context), false);
    }

    @Override
    public List<ZoomListener> getBorderMarkers(Context context, MapOverlay overlay) {
        List<ZoomListener> markers = new ArrayList<>();

        // No-fly overlays come first, then CTR overlays; each list is built on its own, so either
        // setting can be off without affecting the other.
        markers.addAll(buildNoFlyZones(context, overlay));
        markers.addAll(buildCtrPolygons(context, overlay));

        return markers;
    }

    /**
     * Draws complex no-fly-zone overlays, only when airport no-fly zones are on. A factory that
     * throws OverlayException is logged and skipped, so one bad polygon doesn't drop the airport's
     * other overlays.
     */
    private List<ZoomListener> buildNoFlyZones(Context context, MapOverlay overlay) {
        List<ZoomListener> markers = new ArrayList<>();

        if (!AppSettings.isShowAirportNoFlyZones(context)) {
            return markers;
        }

        Set<Airport> airports = getObstacles(context);
        Map<Obstacle, List<OverlayViewFactory>> polygons = zoneMapper.getNoFlyOverlaysByAirport(context, airports);

        // A null or empty map leaves the list empty, and a count of 0 is still logged.
        if (!CollectionUtility.isNullOrEmpty(polygons)) {
            Set<Obstacle> airportsWithZones = polygons.keySet();
            for (Obstacle airport : airportsWithZones) {
                List<OverlayViewFactory> overlaysOfAirport = polygons.get(airport);
                for (OverlayViewFactory overlayOfAirport : overlaysOfAirport) {
                    try {
                        OverlayView overlayOnMap = overlayOfAirport.createView(overlay);
                        // Each view is wrapped together with the airport it belongs to.
                        markers.add(new ZoomOutVisibility(airport, overlayOnMap));
                    } catch (OverlayException exception) {
                        LOG.logErrorException("Failed to add no-fly zone to airport '" + airport.getName() + "'", exception);
                    }
                }
            }
        }

        LOG.logInfo("Finished drawing " + markers.size() + " no-fly zones of airports");
        return markers;
    }

    private List<ZoomListener> buildCtrPolygons(Context context, MapOverlay overlay) {
        List<ZoomListener> markers = new ArrayList<>();

        if (!AppSettings.isShowAirportCtrs(context)) {
            return markers;
        }

        Set<Airport> airports = getObstacles(context);
        Map<Obstacle, List<OverlayViewFactory>> ctrOverlays = zoneMapper.getCtrOverlaysByAirport(context, airports);
        // Unlike the no-fly path, finding no CTR overlays is logged as an error before the empty
        // list is returned.
        if (CollectionUtility.isNullOrEmpty(ctrOverlays)) {
            LOG.logError(new LogException("No CTR polygons found to draw"));
            return markers;
        }

        for (Obstacle airport : ctrOverlays.keySet()) {
            List<OverlayViewFactory> overlaysOfAirport = ctrOverlays.get(airport);
            for (OverlayViewFactory overlayOfAirport : overlaysOfAirport) {
                try {
                    OverlayView view = overlayOfAirport.createView(overlay);
                    markers.add(new ZoomOutVisibility(airport, view));
                } catch (OverlayException exception) {
                    LOG.logErrorException("Failed to add ctr to airport '" + airport.getName() + "'", exception);
                }
            }
        }

        LOG.logInfo("Finished drawing " + markers.size() + " CTR polygons of airports");
        return markers;
    }

    @Override
    public Collection<LocationStatusDetail> getWarnings(Context context, Location lastLocation) {
        Set<Airport> airports = getObstacles(context);

        // Each detail object is built even when no airport matches, and all four are passed to
        // toList in this order: no-fly, CTR, 450, 440.
        LocationStatusDetail noFlyZoneAirports = filterRestrictedAirports(lastLocation, airports);
        LocationStatusDetail ctrAirports = filterCtrAirports(lastLocation, airports);
        // The int is passed both to createDetail, which picks the detail class, and to
        // AirportType.matchesCode. The distance limit in that check is fixed at 1000 m.
        LocationStatusDetail hospitalAirports = filterByTypeCode(lastLocation, airports, 450);
        LocationStatusDetail mountainAirfields = filterByTypeCode(lastLocation, airports, 440);
        return CollectionUtility.toList(noFlyZoneAirports, ctrAirports, hospitalAirports, mountainAirfields);
    }

    private LocationStatusDetail filterRestrictedAirports(Location location, Set<Airport> airports) {
        NoFlyZone noFlyZone = new NoFlyZone();
        for (Airport airport : airports) {
            // An airport is added at most once, even if the location lies in several of its
            // polygons.
            if (isInAnyZone(airport, location))
                noFlyZone.add(airport);
        }
        return noFlyZone;
    }

    private LocationStatusDetail filterCtrAirports(Location location, Set<Airport> airports) {
        CtrZone ctrZone = new CtrZone();
        for (Airport airport : airports) {
            // Only airports with a CTR polygon that contains the location are collected.
            if (isInCtrZone(airport, location))
                ctrZone.add(airport);
        }
        return ctrZone;
    }

    private LocationStatusDetail filterByTypeCode(Location location, Set<Airport> airports, int typeCode) {
        // The same code picks the detail class and filters the airports, so 450 yields a
        // HospitalZone holding only airports whose type matches 450.
        LocationStatusDetail detail = createDetail(typeCode);
        for (Airport airport : airports) {
            if (isInRestrictedRange(airport, location, typeCode))
                detail.add(airport);
        }
        return detail;
    }

    /**
     * Only airports with a controlled type and no complex zones use this 5000 m circle. Airports that
     * have zones are tested against their polygons instead.
     */
    private boolean isNearby(Airport airport, Location location) {
        // The limit is inclusive: a location 5000.0 m from the center matches, but 5000.1 m does
        // not.
        return airport.isCtrOnly() && distanceToAirport(airport, location) <= 5000.0F;
    }

    private boolean containsInComplexZone(Airport airport, LatLng position) {
        // hasComplexNoFlyZones already requires a controlled type.
        if (airport.hasComplexNoFlyZones()) {
            // anyMatch stops at the first polygon that contains the position.
            return StreamSupport.stream(airport.getComplexNoFlyZones()).anyMatch(polygon -> polygon.contains(position));
        }
        return false;
    }

    @Override
    public String getUidPrefix() {
        return "airport:";
    }

    /**
     * An airport matches if the location is inside one of its complex polygons, or within 5000 m
     * of a CTR-only airport. Airports without a controlled type never match.
     */
    private boolean isInAnyZone(Airport airport, Location location) {
        // Checked first, so uncontrolled airports skip the coordinate conversion.
        if (!airport.hasControlledType()) {
            return false;
        }
        // The polygons take a LatLng, while the circle test in isNearby uses the Location
        // directly.
        LatLng locationLatLng = LocationConverter.toLatLng(location);
        return containsInComplexZone(airport, locationLatLng) || isNearby(airport, location);
    }

    private boolean isInRestrictedRange(Airport airport, Location location, int typeCode) {
        // All three must hold: the airport is a hospital or mountain site, its type matches the code,
        // and the location is within 1000 m of its center.
        return airport.isMountain() && (airport.getAirportType().matchesCode(typeCode) && distanceToAirport(airport, location) <= 1000.0F);
    }

    // picks the status detail that matches the given airport type code
    public LocationStatusDetail createDetail(int typeCode) {
        // Example: 450 gives a HospitalZone, 440 a MountainAirfieldZone, and any other code a
        // NoFlyZone.
        switch (typeCode) {
            case 450:
                return new HospitalZone();
            case 440:
                return new MountainAirfieldZone();
            default:
                return new NoFlyZone();
        }
    }

    private boolean isInCtrZone(Airport airport, Location location) {
        // This test does not look at the airport type, so any airport with CTR polygons can match.
        if (!airport.hasCtrPolygons()) {
            return false;
        }

        LatLng locationPosition = LocationConverter.toLatLng(location);
        return StreamSupport.stream(airport.getCtrPolygons()).anyMatch(polygon -> polygon.contains(locationPosition));
    }

    private float distanceToAirport(Airport airport, Location location) {
        // Location.distanceTo returns meters, which the 5000 and 1000 limits above are compared
        // against.
        return location.distanceTo(airport.getLocation());
    }
}
