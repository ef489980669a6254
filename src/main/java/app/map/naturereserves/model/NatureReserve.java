/*
 * Holds one nature reserve: its id, name, centre, optional type and, through the parent, its
 * shapes. Instances come either from NatureReserveBuilder, which takes the id from a
 * NumberSequence, or from a Parcel through CREATOR. The private constructors keep these the only
 * two routes. A reserve is visible only with both a name and shapes, and separate zoom checks
 * govern its marker and its zone.
 */
package app.map.naturereserves.model;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import app.obstacle.AbstractZoneObstacle;
import app.settings.AppSettings;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.util.NumberSequence;
import ch.lorledex.utilities.utilities.HtmlUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;

public class NatureReserve extends AbstractZoneObstacle {
    private LatLng center;
    private String name;
    private NatureReserveType type;

    public static final NatureReserveCreator CREATOR = new NatureReserveCreator();

    @Override
    public LatLng getCenter() {
        return center;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getIconResId() {
        // A null type falls back to the same bird-sanctuary icon that NatureReserveType.getIcon
        // returns for every code.
        return type == null ? R.mipmap.ic_bird_sanctuary : type.getIcon();
    }

    @Override
    public boolean isVisible() {
        return StringUtility.hasText(name)
                && hasShapes();
    }

    @Override
    public boolean isMarkerVisibleAt(Context context, float zoomLevel) {
        // Passes at any zoom unless obstacles are hidden by zoom level; then from zoom 8.5 up.
        return AppSettings.isShowObstaclesOnAllZoomLevels(context) || zoomLevel >= 8.5f;
    }

    @Override
    public boolean isZoneVisibleAt(Context context, float zoomLevel) {
        // Same rule as the marker check but with a threshold of 9, so when hiding there is a zoom
        // band from 8.5 to below 9 where only the marker check passes.
        return AppSettings.isShowObstaclesOnAllZoomLevels(context) || zoomLevel >= 9f;
    }

    @Override
    public String getInfoText(Context context, Location location) {
        String result;

        // Returns null, not an empty string, when the type is missing or its code is -1, so
        // callers must handle a missing info text.
        if (type == null || !type.isKnown()) {
            result = null;
        } else {
            String typeLabel = HtmlUtility.toBold(context.getString(R.string.nature_reserve_type));
            result = typeLabel + ": " + type.getTypeLabel(context);
        }

        return result;
    }

    @Override
    public String getDescription() {
        // The uid prefix is the same "natureReserve:" string that NatureReserveProvider returns
        // from getUidPrefix.
        String uid = "natureReserve:" + getId();
        return HtmlUtility.toHyperlink(uid, name);
    }

    private NatureReserve(int id) {
        super(id);
    }

    private NatureReserve(NumberSequence idSequence) {
        this(idSequence.next());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match createFromParcel exactly: id, name, centre, type, then shapes.
     * Reordering either side misreads the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeString(name);
        dest.writeParcelable(center, 0);
        dest.writeParcelable(type, 0);
        writeShapes(dest);
    }

    /**
     * Each builder yields one instance only. build hands it over and clears the reference, so a
     * setter called afterwards throws NullPointerException and a second build returns null.
     */
    public static class NatureReserveBuilder {
        private NatureReserve natureReserve;

        public NatureReserveBuilder(NumberSequence idSequence) {
            natureReserve = new NatureReserve(idSequence);
        }

        public NatureReserve build() {
            NatureReserve result = natureReserve;
            natureReserve = null;

            return result;
        }

        public NatureReserveBuilder setCenter(LatLng center) {
            natureReserve.center = center;
            return this;
        }

        public NatureReserveBuilder setName(String name) {
            natureReserve.name = name;
            return this;
        }

        public NatureReserveBuilder setType(NatureReserveType type) {
            natureReserve.type = type;
            return this;
        }
    }

    private static class NatureReserveCreator implements Parcelable.Creator<NatureReserve> {
        @Override
        public NatureReserve createFromParcel(Parcel source) {
            int id = source.readInt();
            NatureReserve result = new NatureReserve(id);
            result.name = source.readString();
            // Class loaders are passed so the nested Parcelables can be recreated. A type that was
            // written as null reads back as null.
            result.center = source.readParcelable(LatLng.class.getClassLoader());
            result.type = source.readParcelable(NatureReserveType.class.getClassLoader());
            result.readShapes(source);

            return result;
        }

        @Override
        public NatureReserve[] newArray(int size) {
            return new NatureReserve[size];
        }
    }
}
