/*
 * Represents a drone type that is identified by its name alone. The display name defaults to the
 * name when none is given, and it survives a round trip through a Parcel. Equality and hash use
 * only the name, so a DroneType built from a settings string matches the repository's instances in
 * sets and lookups whatever their display names are.
 */
package app.dji.restriction.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class DroneType implements Parcelable {
    private final String name;
    private final String displayName;

    public DroneType(String name) {
        this(name, null);
    }

    private DroneType(String name, String displayName) {
        this.name = name;
        // A null display name falls back to the name, so getDisplayName returns the name for types
        // made with the public constructor.
        this.displayName = displayName != null ? displayName : name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance is never equal to a plain
        // DroneType.
        if (o == null || DroneType.class != o.getClass()) return false;
        DroneType droneType = (DroneType) o;
        // Only names are compared, so two types with different display names but the same name are
        // equal. A null name on this instance would throw.
        return this.getName().equals(droneType.getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written before the display name. The creator reads them in that order and
        // uses the private constructor, so the display name is kept as written.
        dest.writeString(name);
        dest.writeString(displayName);
    }

    public static final DroneTypeCreator CREATOR = new DroneTypeCreator();
    private static class DroneTypeCreator implements Parcelable.Creator<DroneType> {
        @Override
        public DroneType createFromParcel(Parcel source) {
            final String name = source.readString();
            final String displayName = source.readString();
            return new DroneType(name, displayName);
        }

        @Override
        public DroneType[] newArray(int size) {
            return new DroneType[size];
        }
    }
}
