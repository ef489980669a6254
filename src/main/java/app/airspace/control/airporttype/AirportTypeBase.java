package app.airspace.control.airporttype;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.settings.AppSettings;

/**
 * Shared rules for every airport type; subclasses supply the code, the control flag and,
 * optionally, an altitude margin.
 */
@SuppressWarnings("RedundantSuppression")
abstract class AirportTypeBase implements AirportType {
    /**
     * Unparceling goes through AirportTypeFactory.fromCode, so a code it does not know throws
     * IllegalArgumentException.
     */
    @NonNull public static final AirportTypeCreator CREATOR = new AirportTypeCreator();

    /** true, if the airport/airfield is permitted at this altitude */
    @Override
    public boolean isPermittedAt(@NonNull final Context context, final float altitude) {
        // Uncontrolled types are never permitted. Controlled ones are permitted when the ADS
        // setting is on, or when the altitude is at least the margin: with a margin of 8, altitude
        // 8 passes and 7.9 fails.
        return isControlled()
                && (AppSettings.isShowObstaclesOnAllZoomLevels(context) || altitude >= getAltitudeMargin());
    }

    /** true, if the airport/airfield is effectively controlled */
    @Override
    public boolean isEffectivelyControlled() {
        return isControlled();
    }

    /** true, if the distance reaches the distance limit (or, when controlled, the setting allows it) */
    @Override
    public boolean isInRestrictedZone(@NonNull final Context context, final float distance) {
        // For controlled types the ADS setting alone is enough; otherwise the distance must reach
        // the limit.
        return isEffectivelyControlled()
                ? (AppSettings.isShowObstaclesOnAllZoomLevels(context) || distance >= getDistanceLimit())
                : distance >= getDistanceLimit();
    }

    public float getDistanceLimit() {
        // Controlled types get a limit of 0, so any non-negative distance qualifies; uncontrolled
        // types need a distance of at least 10.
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
     * A default margin of 0 means any non-negative altitude passes the altitude check.
     */
    public float getAltitudeMargin() {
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
