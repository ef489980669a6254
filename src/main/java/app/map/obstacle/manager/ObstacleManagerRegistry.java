/*
 * Process-wide entry point that fans each request out to the obstacle managers supplied by the
 * dependency provider. getEnabledManagers decides who takes part: only the overriding manager when
 * one is set, otherwise every manager that reports itself available, in the provider's order.
 * Warnings, markers, refresh and reload combine the results of those managers. Obstacle URL codes
 * are routed to the first enabled manager whose UID prefix matches. The known-area border is
 * loaded lazily, reloaded on reload, and handed out as a clone.
 */
package app.map.obstacle.manager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import app.activity.ActivityResultDispatcher;
import app.location.status.LocationStatusCallback;
import app.location.status.LocationStatusTask;
import app.location.status.model.CompositeLocationStatus;
import app.location.status.model.LocationStatus;
import app.location2.LocationHelper;
import app.logging.LogException;
import app.logging.Logger;
import app.map.obstacle.model.Obstacle;
import app.map.obstacle.parse.KnownAreaBorderLoader;
import app.overlay.MapOverlay;
import app.overlay.view.ZoomListener;
import app.polygon.Polygon2;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.BooleanUtility;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.Marker;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;
import java8.util.Optional;

import java.util.ArrayList;
import java.util.List;

public class ObstacleManagerRegistry {
    private static final Logger LOG = DependencyProviderHolder.getProvider().getLogger(ObstacleManagerRegistry.class);

    /**
     * Created on first getInstance call; the synchronized accessor keeps two threads from building
     * two registries.
     */
    private static ObstacleManagerRegistry instance;
    /**
     * Guards overridingManager in overrideWith and clearOverride.
     */
    private static final Object lock = new Object();

    private List<ObstacleManager> managers = new ArrayList<>();
    private Polygon2 knownAreaBorder;
    /**
     * When non-null, this manager alone is treated as enabled.
     */
    private ObstacleManager overridingManager;

    private ObstacleManagerRegistry() {
        // Managers are fixed at construction from the provider's module list.
        initManagers();
    }

    public static synchronized ObstacleManagerRegistry getInstance() {
        if (instance == null) {
            instance = new ObstacleManagerRegistry();
        }
        return instance;
    }

    private List<ObstacleManager> getEnabledManagers(Context context) {
        // Reading the field once keeps the null check and the returned value consistent if another
        // thread clears the override meanwhile.
        ObstacleManager overriding = overridingManager;
        if (overriding != null) {
            return CollectionUtility.toList(new ObstacleManager[]{overriding});
        } else {
            return StreamSupport.stream(managers)
                    .filter(manager -> manager.isAvailable(context))
                    .collect(Collectors.toList());
        }
    }

    /**
     * Strips the prefix and parses the remainder as an int; for example, prefix "X-" and code
     * "X-42" give 42. A code no longer than the prefix ("X-" alone) or a non-numeric rest such as
     * "X-ab" logs an error and yields -1.
     */
    private int parseObstacleUid(String flightObstacleCode, String urlPrefix) {
        int urlPrefixLength = urlPrefix.length();
        if (urlPrefixLength > flightObstacleCode.length() - 1) {
            LOG.logError(new LogException("Failed to parse flight obstacle UID code from url: \"" + flightObstacleCode + "\""));
            return -1;
        }

        String uidString = flightObstacleCode.substring(urlPrefixLength);
        try {
            return Integer.parseInt(uidString);
        } catch (NumberFormatException ex) {
            LOG.logErrorException("Failed to parse flight obstacle UID: " + uidString, ex);
            return -1;
        }
    }

    private boolean sendObstacleResult(
            ActivityResultDispatcher activity, ObstacleManager manager, String flightObstacleCode) {
        String uidPrefix = manager.getUidPrefix();
        // A matching prefix counts as handled even when the UID fails to parse; -1 is then sent as
        // the UID.
        if (StringUtility.startsWith(flightObstacleCode, uidPrefix)) {
            int uid = parseObstacleUid(flightObstacleCode, uidPrefix);

            Intent result = new Intent();
            result.putExtra("flightObstacleUid", uid);
            result.putExtra("flightObstacleType", manager.getType());
            // The request code 130 and both extra keys are what the receiving activity reads.
            activity.deliverResult(130, result);
            return true;
        } else {
            return false;
        }
    }

    private void loadKnownAreaBorder(Context context) {
        knownAreaBorder = new KnownAreaBorderLoader().loadBorder(context);
    }

    private void initManagers() {
        managers = new ArrayList<>();
        managers.addAll(DependencyProviderHolder.getProvider().getModules());
    }

    public void requestWarnings(Context context, Location location, LocationStatusCallback callback) {
        LocationStatusTask.start(context, location, callback);
    }

    public LocationStatus getWarningsAt(Context context, Location location) {
        CompositeLocationStatus result = new CompositeLocationStatus(location);

        // A null location gives an empty status rather than null.
        if (location == null) {
            return result;
        }

        // Outside the known region no manager is asked; the result only carries the unknown-area
        // flag.
        if (!LocationHelper.isInRegion(context, location)) {
            result.setUnknownArea(true);
            return result;
        }

        for (ObstacleManager manager : getEnabledManagers(context)) {
            result.addDetails(manager.getWarnings(context, location));
        }

        return result;
    }

    public List<ZoomListener> getMarkers(Context context, MapOverlay overlay) {
        List<ZoomListener> result = new ArrayList<>();
        for (ObstacleManager manager : getEnabledManagers(context)) {
            result.addAll(manager.getMarkers(context, overlay));
        }
        return result;
    }

    public List<ZoomListener> getBorderMarkers(Context context, MapOverlay overlay) {
        List<ZoomListener> result = new ArrayList<>();
        for (ObstacleManager manager : getEnabledManagers(context)) {
            result.addAll(manager.getBorderMarkers(context, overlay));
        }
        return result;
    }

    public Obstacle getObstacle(Context context, String type, int uid) {
        Obstacle result = null;

        // An empty type or a UID of -1 skips the search, so -1 never reaches a manager as a real
        // UID.
        if (!StringUtility.isNullOrEmpty(type) && uid != -1) {
            for (ObstacleManager manager : getEnabledManagers(context)) {

                // Only the first manager with this type is consulted; if it has no such UID the
                // result stays null and no other manager is tried.
                if (StringUtility.equals(type, manager.getType())) {
                    result = manager.getObstacle(context, uid);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Searches only enabled managers, so while an override is active every other type is reported
     * as not found.
     */
    public Optional<ObstacleManager> findManager(Context context, String type) {
        Optional<ObstacleManager> result = StreamSupport.stream(getEnabledManagers(context))
                .filter(manager -> StringUtility.equals(manager.getType(), type))
                .findFirst();

        if (result.isEmpty()) {
            LOG.logWarning("Flight obstacle manager not found / not active: '" + type + "'");
        }

        return result;
    }

    public synchronized Polygon2 getKnownAreaBorder(Context context) {
        if (knownAreaBorder == null) {
            loadKnownAreaBorder(context);
        }

        // The lazy load and the clone share this method's lock; callers get a copy, not the cached
        // polygon itself.
        return knownAreaBorder.clone();
    }

    public void refresh(Context context) {
        for (ObstacleManager manager : getEnabledManagers(context)) {
            manager.refresh(context);
        }
    }

    public void reload(Context context) {
        // The border is reloaded before the managers, so it is refreshed even when no manager is
        // enabled.
        loadKnownAreaBorder(context);

        for (ObstacleManager manager : getEnabledManagers(context)) {
            manager.reload(context);
        }
    }

    public boolean isObstacleMarker(Marker marker) {
        Object tag = marker.getTag();

        // The result depends only on how BooleanUtility reads the marker's tag.
        return BooleanUtility.asBoolean(tag);
    }

    public boolean isManagerAvailable(Context context, String type) {
        Optional<ObstacleManager> managerOrNull = findManager(context, type);

        return managerOrNull.isPresent() && managerOrNull.get().isUnavailable(context);
    }

    public boolean handleObstacleUrl(Context context, ActivityResultDispatcher activity, String flightObstacleCode) {
        boolean result = false;

        // Stops at the first manager whose prefix matches, so when prefixes overlap the earlier
        // manager in the list wins.
        for (ObstacleManager manager : getEnabledManagers(context)) {
            if (sendObstacleResult(activity, manager, flightObstacleCode)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public synchronized void clearOverride() {
        synchronized (lock) {
            // Resets the flag on the previous overriding manager so it no longer reports itself as
            // overriding.
            if (overridingManager != null) {
                overridingManager.setOverriding(false);
            }
            overridingManager = null;
        }
    }

    public void overrideWith(Context context, String type) {
        // The lookup goes through the enabled managers; while another override is active, only
        // that manager's own type can be found.
        Optional<ObstacleManager> managerOrNull = findManager(context, type);

        if (managerOrNull.isEmpty()) {
            LOG.logWarning("Overriding manager not found / not active: '" + type + "'");
            return;
        }

        synchronized (lock) {
            overridingManager = managerOrNull.get();
            // A previously overriding manager is replaced without its flag being reset; only
            // clearOverride resets the flag.
            overridingManager.setOverriding(true);
        }
    }
}
