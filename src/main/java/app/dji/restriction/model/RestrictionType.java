/*
 * Wraps an integer restriction type code and looks it up in two static tables, one giving a
 * display-name string resource and one giving an icon resource. When either table lacks the code,
 * both lookups use the entries stored under -1. Instances compare equal and hash by the code
 * alone. They cross a Parcel as that single int.
 */
package app.dji.restriction.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.CollectionUtility;

public class RestrictionType implements Parcelable {
    /**
     * Maps a type code to a string resource id, which getDisplayName resolves through
     * Context.getString.
     */
    private static final SparseIntArray nameResIds = new SparseIntArray();
    /**
     * Maps a type code to a mipmap resource id, read by getIcon and getDefaultIcon.
     */
    private static final SparseIntArray iconResIds = new SparseIntArray();

    // -1 holds the fallback resources for unknown types
    static {
        nameResIds.put(-1, R.string.dji_restriction_type_unknown);
        nameResIds.put(0, R.string.dji_restriction_type_airport);
        nameResIds.put(1, R.string.dji_restriction_type_special_zone);
        nameResIds.put(2, R.string.dji_restriction_type_military_facility);
        nameResIds.put(10, R.string.dji_restriction_type_airport);
        nameResIds.put(13, R.string.dji_restriction_type_recreational_airport);
        nameResIds.put(14, R.string.dji_restriction_type_recreational_airport);
        nameResIds.put(17, R.string.dji_restriction_type_class_d_airspace);
        nameResIds.put(24, R.string.dji_restriction_type_prison);
        nameResIds.put(26, R.string.dji_restriction_type_stadium);
        nameResIds.put(28, R.string.dji_restriction_type_restricted_airspace);
        nameResIds.put(30, R.string.dji_restriction_type_nuclear_plant);
        nameResIds.put(31, R.string.dji_restriction_type_unpaved_airport);
    }
    static {
        iconResIds.put(-1, R.mipmap.ic_dji_restriction);
        iconResIds.put(0, R.mipmap.ic_dji_airport);
        iconResIds.put(1, R.mipmap.ic_dji_special_zone);
        iconResIds.put(2, R.mipmap.ic_dji_military_facility);
        iconResIds.put(10, R.mipmap.ic_dji_airport);
        iconResIds.put(13, R.mipmap.ic_dji_recreational_airport);
        iconResIds.put(14, R.mipmap.ic_dji_recreational_airport);
        iconResIds.put(17, R.mipmap.ic_dji_class_d_airspace);
        iconResIds.put(24, R.mipmap.ic_dji_prison);
        iconResIds.put(26, R.mipmap.ic_dji_stadium);
        iconResIds.put(28, R.mipmap.ic_dji_restricted_airspace);
        iconResIds.put(30, R.mipmap.ic_dji_nuclear_plant);
        iconResIds.put(31, R.mipmap.ic_dji_recreational_airport);
    }

    /**
     * Any int is accepted here, including codes absent from both tables, which is why every lookup
     * first checks isKnownType.
     */
    private final int type;

    public RestrictionType(final int type) {
        this.type = type;
    }

    public static int getDefaultIcon() {
        return iconResIds.get(-1);
    }

    /**
     * Both tables must report the code through CollectionUtility.contains. If either does not,
     * getIcon and getDisplayName both switch to the -1 entries.
     */
    public boolean isKnownType() {
        return CollectionUtility.contains(nameResIds, type) && CollectionUtility.contains(iconResIds, type);
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // This needs an exact class match rather than instanceof, so a subclass instance never
        // equals a RestrictionType with the same code.
        if (o == null || RestrictionType.class != o.getClass()) return false;
        final RestrictionType that = (RestrictionType) o;
        return getType() == that.getType();
    }

    int getIcon() {
        // Without this fallback, SparseIntArray.get would return 0 for a missing key, which is not
        // a usable resource id.
        return isKnownType() ? iconResIds.get(type) : iconResIds.get(-1);
    }

    @Override
    public int hashCode() {
        // The code itself serves as the hash, which keeps it consistent with equals, since equals
        // also compares only the code.
        return getType();
    }

    String getDisplayName(Context context) {
        return context.getString(
                isKnownType() ? nameResIds.get(type) : nameResIds.get(-1)
        );
    }

    // region parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // Only the code is written, so createFromParcel must read exactly one int back.
        out.writeInt(type);
    }

    /**
     * Android looks up this public static CREATOR field by name when rebuilding instances from a
     * Parcel.
     */
    public static final RestrictionTypeCreator CREATOR = new RestrictionTypeCreator();

    private static class RestrictionTypeCreator implements Parcelable.Creator<RestrictionType> {
        @Override
        public RestrictionType createFromParcel(final Parcel in) {
            final int type = in.readInt();
            return new RestrictionType(type);
        }

        @Override
        public RestrictionType[] newArray(final int size) {
            return new RestrictionType[size];
        }
    }
    // endregion parcelable
}
