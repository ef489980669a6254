/*
 * Wraps a raw restriction level number and turns it into display and map settings: titles,
 * descriptions, status codes, priorities and minimum zooms, each looked up in a static table keyed
 * by level. Each lookup first swaps a restricted level for the altitude level when the caller
 * flags the position as in altitude. It returns a default for that setting when the level is
 * unknown or the lookup throws. Instances compare by level, so the predefined constants equal any
 * new instance with the same number.
 */
package app.dji.restriction.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import app.logging.Logger;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.CollectionUtility;

import java8.util.function.Function;

@SuppressLint("UseSparseArrays")
public class RestrictionLevel implements Parcelable {
    /**
     * Obtained during class initialization, so DependencyProviderHolder is called the first time
     * RestrictionLevel is used.
     */
    private static final Logger LOG = DependencyProviderHolder.getProvider().getLogger(RestrictionLevel.class);

    public static final RestrictionLevelCreator CREATOR = new RestrictionLevelCreator();

    /**
     * Each table uses the keys 0, 1, 2, 3 and 2222, the same numbers as the constants below.
     */
    private static final SparseArray<Integer> titleResIds;
    private static final SparseArray<Integer> descriptionResIds;
    private static final SparseArray<Integer> statusCodes;
    private static final SparseArray<Integer> priorities;
    private static final SparseArray<Float> markerMinZooms;
    private static final SparseArray<Float> zoneMinZooms;

    public static final RestrictionLevel RESTRICTED;
    public static final RestrictionLevel AUTHORIZATION;
    public static final RestrictionLevel ALTITUDE;
    public static final RestrictionLevel ENHANCED_WARNING;
    public static final RestrictionLevel WARNING;

    /**
     * Raw number from a caller or a parcel; nothing checks it against the tables.
     */
    private final int level;

    public RestrictionLevel(int level) {
        this.level = level;
    }

    private static class RestrictionLevelCreator implements Creator<RestrictionLevel> {
        @Override
        public RestrictionLevel createFromParcel(Parcel source) {
            int level = source.readInt();
            return new RestrictionLevel(level);
        }

        @Override
        public RestrictionLevel[] newArray(int size) {
            return new RestrictionLevel[size];
        }
    }

    public boolean isRestricted() {
        // Only level 2, the RESTRICTED value, triggers the altitude substitution.
        return level == 2;
    }

    public boolean isKnown() {
        // Checks the raw level, not the substituted one. For every known level the substitute key
        // 2222 is also present, so the later lookups succeed.
        return CollectionUtility.contains(titleResIds, level)
                && CollectionUtility.contains(descriptionResIds, level);
    }

    public int getLevel() {
        return level;
    }

    String getDescription(Context context, boolean isInAltitude) {
        // No default is given, so an unknown level yields a null description.
        return lookupOrDefault(descriptionResIds, isInAltitude, "description", null, context::getString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires the exact class, so a subclass instance is never equal, even with the same
        // level.
        if (o == null || RestrictionLevel.class != o.getClass())
            return false;

        RestrictionLevel that = (RestrictionLevel) o;
        return getLevel() == that.getLevel();
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only the level.
        return getLevel();
    }

    private int getEffectiveLevel(boolean isInAltitude) {
        // special treatment for restricted zones in altitude
        if (isRestricted() && isInAltitude) {
            // For example, RESTRICTED with isInAltitude true reads the 2222 entries: priority 30
            // instead of 50, and marker zoom 8 instead of 0.
            return ALTITUDE.level;
        } else {
            return this.level;
        }
    }

    private <T> T lookup(SparseArray<T> map, boolean isInAltitude, String name, T defaultValue) {
        // Identity function, for tables whose values are returned as they are.
        return lookupOrDefault(map, isInAltitude, name, defaultValue, value -> value);
    }

    private <TMap, TReturn> TReturn lookupOrDefault(SparseArray<TMap> map, boolean isInAltitude, String name,
                                                    TReturn defaultValue, Function<? super TMap, ? extends TReturn> lookup) {
        int level = getEffectiveLevel(isInAltitude);
        try {
            // An unknown level gets the default without the table being read.
            return isKnown()
                    ? lookup.apply(map.get(level))
                    : defaultValue;
        } catch (Exception e) {
            // Any exception from the lookup, such as a missing string resource, is logged with the
            // raw level and replaced by the default.
            LOG.logErrorException("Failed to load " + name + " for DJI restriction level: '" + this.level + "'", e);
            return defaultValue;
        }
    }

    float getMarkerMinZoom(boolean isInAltitude) {
        // Unknown levels fall back to 8.5, the same value the enhanced warning level has.
        return lookup(markerMinZooms, isInAltitude, "marker min. zoom", 8.5f);
    }

    float getZoneMinZoom(boolean isInAltitude) {
        return lookup(zoneMinZooms, isInAltitude, "zone min. zoom", 8.5f);
    }

    int getPriority(boolean isInAltitude) {
        // Unknown levels get priority 0, below the lowest table value of 10.
        return lookup(priorities, isInAltitude, "priority", 0);
    }

    int getLocationStatus(boolean isInAltitude) {
        // Known levels map to the 1000 to 1040 codes that DjiZone looks up; unknown levels get 10.
        return lookup(statusCodes, isInAltitude, "location status", 10);
    }

    String getTitle(Context context) {
        // Passes false for altitude, so a restricted level always shows its own title.
        return getTitleOrUnknown(context, false);
    }

    String getTitleOrUnknown(Context context, boolean isInAltitude) {
        // The unknown fallback carries the raw number; for example, level 7 gives the unknown text
        // followed by " (7)".
        String unknown = context.getString(R.string.dji_restriction_type_unknown) + " (" + level + ")";
        return lookupOrDefault(titleResIds, isInAltitude, "title", unknown, context::getString);
    }

    static {
        titleResIds = new SparseArray<>();
        titleResIds.put(0, R.string.dji_restriction_level_warning_zone);
        titleResIds.put(1, R.string.dji_restriction_level_authorization_zone);
        titleResIds.put(2, R.string.dji_restriction_level_restricted_zone);
        titleResIds.put(2222, R.string.dji_restriction_level_altitude_zone);
        titleResIds.put(3, R.string.dji_restriction_level_enhanced_warning_zone);

        descriptionResIds = new SparseArray<>();
        descriptionResIds.put(0, R.string.dji_restriction_level_warning_zone_description);
        descriptionResIds.put(1, R.string.dji_restriction_level_authorization_zone_description);
        descriptionResIds.put(2, R.string.dji_restriction_level_restricted_zone_description);
        descriptionResIds.put(2222, R.string.dji_restriction_level_altitude_zone_description);
        descriptionResIds.put(3, R.string.dji_restriction_level_enhanced_warning_zone_description);

        statusCodes = new SparseArray<>();
        statusCodes.put(0, 1040);
        statusCodes.put(1, 1010);
        statusCodes.put(2, 1000);
        statusCodes.put(2222, 1020);
        statusCodes.put(3, 1030);

        priorities = new SparseArray<>();
        // Values rise from warning at 10 to restricted at 50, and getPriority returns them
        // unchanged.
        priorities.put(0, 10); // WARNING
        priorities.put(3, 20); // ENHANCED
        priorities.put(2222, 30); // ALTITUDE
        priorities.put(1, 40); // AUTHORIZATION
        priorities.put(2, 50); // RESTRICTED

        markerMinZooms = new SparseArray<>();
        markerMinZooms.put(0, 9.5f); // WARNING
        markerMinZooms.put(3, 8.5f); // ENHANCED
        markerMinZooms.put(2222, 8f); // ALTITUDE
        markerMinZooms.put(1, 8f); // AUTHORIZATION
        // Restricted gets 0, the lowest minimum in both zoom tables.
        markerMinZooms.put(2, 0f); // RESTRICTED

        zoneMinZooms = new SparseArray<>();
        zoneMinZooms.put(0, 10f); // WARNING
        zoneMinZooms.put(3, 9f); // ENHANCED
        zoneMinZooms.put(2222, 8.5f); // ALTITUDE
        zoneMinZooms.put(1, 8.5f); // AUTHORIZATION
        zoneMinZooms.put(2, 0f); // RESTRICTED

        // The constants are created after the tables, though they only store a number and do not
        // read the tables.
        RESTRICTED = new RestrictionLevel(2);
        AUTHORIZATION = new RestrictionLevel(1);
        ALTITUDE = new RestrictionLevel(2222);
        ENHANCED_WARNING = new RestrictionLevel(3);
        WARNING = new RestrictionLevel(0);
    }
}
