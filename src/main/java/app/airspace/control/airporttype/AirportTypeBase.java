package app.airspace.control.airporttype;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.settings.AppSettings;

/**
 * Shared rules for every airport type; subclasses supply the code, the control flag and,
 * optionally, a minimum zoom for the zone.
 */
@SuppressWarnings("RedundantSuppression")
abstract class AirportTypeBase implements AirportType {
    /**
     * Unparceling goes through AirportTypeFactory.fromCode, so a code it does not know throws
     * IllegalArgumentException.
     */
    @NonNull public static final AirportTypeCreator CREATOR = new AirportTypeCreator();

    /** true, if the airport/airfield zone is shown at this zoom level */
    @Override
    public boolean isZoneVisibleAt(@NonNull final Context context, final float zoom) {
        // Uncontrolled types are never shown. Controlled ones are shown when obstacles are not
        // hidden by zoom level, or when the zoom is at least the minimum: with a minimum of 8, zoom
        // 8 passes and 7.9 fails.
        return isControlled()
                && (AppSettings.isShowObstaclesOnAllZoomLevels(context) || zoom >= getZoneMinZoom());
    }

    /** true, if the airport/airfield is effectively controlled */
    @Override
    public boolean isEffectivelyControlled() {
        return isControlled();
    }

    /** true, if the zoom reaches the marker's minimum zoom (or, when controlled, the setting allows it) */
    @Override
    public boolean isMarkerVisibleAt(@NonNull final Context context, final float zoom) {
        // For controlled types, obstacles not hidden by zoom level are enough; otherwise the zoom
        // must reach the minimum.
        return isEffectivelyControlled()
                ? (AppSettings.isShowObstaclesOnAllZoomLevels(context) || zoom >= getMarkerMinZoom())
                : zoom >= getMarkerMinZoom();
    }

    public float getMarkerMinZoom() {
        // Controlled types get a minimum of 0, so any non-negative zoom qualifies; uncontrolled
        // types need a zoom of at least 10.
        return isEffectivelyControlled() ? 0f : 10f;
    }

    @Override
    public boolean matchesCode(int code) {
        return this.getCode() == code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel parcel, final int flags) {
        // Only the code is parceled; the creator rebuilds a fresh instance from it.
        parcel.writeInt(this.getCode());
    }

    @NonNull
    @Override
    public String getDescription(@NonNull final Context context) {
        return "";
    }

    @Override
    public boolean isKnown() {
        return true;
    }

    /**
     * A default minimum of 0 means any non-negative zoom passes the zone check.
     */
    public float getZoneMinZoom() {
        return 0f;
    }

    private static class AirportTypeCreator implements Parcelable.Creator<AirportType> {
        @Override
        public AirportType createFromParcel(Parcel source) {
            int code = source.readInt();
            return AirportTypeFactory.fromCode(code);
        }

        @Override
        public AirportType[] newArray(int size) {
            return new AirportType[size];
        }
    }
}
