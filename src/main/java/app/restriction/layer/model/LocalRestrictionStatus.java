/*
 * Collects LocalRestriction obstacles found at a location into one status entry. Its sort order,
 * level and color depend on whether any held item is a blocking restriction. The zone color also
 * checks whether that blocking item contains the active location. CREATOR rebuilds instances from
 * a Parcel through AbstractDetailCreator.
 */
package app.restriction.layer.model;

import android.content.Context;
import android.location.Location;

import app.location.status.model.AbstractDetailCreator;
import app.location.status.model.AbstractStatusDetails;
import app.map.obstacle.model.Obstacle;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.GuiUtility;

import java8.util.stream.StreamSupport;

import java.util.Collection;

public class LocalRestrictionStatus extends AbstractStatusDetails {
    public static final StatusCreator CREATOR = new StatusCreator();

    private boolean isNoFlyZone() {
        // Passing null skips the location test, so any blocking item makes this a no-fly status.
        return isInNoFlyZone(null);
    }

    private boolean isInNoFlyZone(Location location) {
        Collection<Obstacle> items = getItems();

        // Items that are not LocalRestriction are ignored.
        return StreamSupport.stream(items)
                .filter(item -> item instanceof LocalRestriction)
                .anyMatch(item -> ((LocalRestriction) item).isBlocking() &&
                        (location == null || ((LocalRestriction) item).containsLocation(location)));
    }

    @Override
    public String getDescription(Context context) {
        return GuiUtility.getOrientedText(context, R.string.location_status_local_restriction_text,
                R.string.local_restriction_help_text, false);
    }

    @Override
    public int getSortOrder() {
        // A no-fly status sorts at 300 and otherwise at 500, with levels of 90 and 80.
        return isNoFlyZone() ? 300 : 500;
    }

    @Override
    public int getLevel() {
        return isNoFlyZone() ? 90 : 80;
    }

    @Override
    public int getColorResId() {
        return isNoFlyZone() ? R.color.colorLocationStatusInNoFlyZone : R.color.colorLocationStatusInLocalRestriction;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.marker_snippet_local_restriction_title);
    }

    @Override
    public int getZoneColor(Context context, Location activeLocation) {
        // With a non-null location, a blocking restriction must also contain that location to get
        // the no-fly stroke color.
        return isInNoFlyZone(activeLocation)
                ? androidx.core.content.ContextCompat.getColor(context, R.color.colorNoFlyZoneStroke)
                : androidx.core.content.ContextCompat.getColor(context, R.color.colorRestrictedZoneStroke);
    }

    private static class StatusCreator extends AbstractDetailCreator<LocalRestrictionStatus> {
        @Override
        protected ClassLoader getClassLoader() {
            // The base creator is given LocalRestriction's class loader for the items it reads.
            return LocalRestriction.class.getClassLoader();
        }

        @Override
        public LocalRestrictionStatus[] newArray(int size) {
            return new LocalRestrictionStatus[size];
        }

        @Override
        protected LocalRestrictionStatus createDetail() {
            return new LocalRestrictionStatus();
        }
    }
}
