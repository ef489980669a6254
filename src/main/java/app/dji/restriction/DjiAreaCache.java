/*
 * Holds one shared instance with the drone types and the default drone type read from
 * DjiRestrictionRepository. They are loaded lazily the first time a getter needs them.
 * DjiRestrictionProvider.reload can later replace the list through setDroneTypes, and
 * DjiRestrictionArea uses findDroneType to match the drone type chosen in the settings.
 */
package app.dji.restriction;

import android.content.Context;

import app.dji.restriction.model.DroneType;
import app.map.restriction.overlay.DjiRestrictionRepository;

import ch.lorledex.utilities.utilities.CollectionUtility;

import java8.util.stream.StreamSupport;
import java8.util.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DjiAreaCache {

    private static DjiAreaCache instance = null;
    private List<DroneType> droneTypes = new ArrayList<>();

    private DroneType defaultDroneType;

    //use static method getInstance() instead
    private DjiAreaCache() {}

    public static synchronized DjiAreaCache getInstance() {
        if (instance == null)
            instance = new DjiAreaCache();

        return instance;
    }

    /**
     * Loads the list and the default together, so whichever getter triggers the load fills both
     * fields.
     */
    private void loadDroneTypes(final Context context) {
        final DjiRestrictionRepository repository = new DjiRestrictionRepository();
        droneTypes = new ArrayList<>(repository.getDroneTypes(context));
        defaultDroneType = repository.getDefaultDroneType(context);
    }

    /**
     * Loads again while the default is still null, even if setDroneTypes has already filled the
     * list.
     */
    public synchronized DroneType getDefaultDroneType(final Context context) {
        if (defaultDroneType == null)
            loadDroneTypes(context);

        return defaultDroneType;
    }

    /**
     * Gets its list through the synchronized getter, which may trigger loading. The name must
     * match exactly and is case-sensitive. An unknown name gives an empty Optional.
     */
    public Optional<DroneType> findDroneType(final Context context, final String name) {
        return StreamSupport.stream(getDroneTypes(context))
                .filter(droneType -> droneType.getName().equals(name))
                .findFirst();
    }

    public synchronized List<DroneType> getDroneTypes(final Context context) {
        // An empty list counts as not loaded, so an empty repository result makes every call go
        // back to the repository.
        if (CollectionUtility.isNullOrEmpty(droneTypes))
            loadDroneTypes(context);

        // Callers get a read-only view of the current list. A later setDroneTypes or load replaces
        // the field and does not change a view handed out earlier.
        return Collections.unmodifiableList(droneTypes);
    }

    /**
     * A null argument keeps the current list. The argument is copied into a new list, and the
     * default drone type is not touched.
     */
    public void setDroneTypes(Collection<DroneType> droneTypes) {
        if (droneTypes != null)
            this.droneTypes = new ArrayList<>(droneTypes);
    }
}
