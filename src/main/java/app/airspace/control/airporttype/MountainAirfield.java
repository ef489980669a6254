/*
 * Defines the mountain airfield type that AirportTypeFactory builds for code 440 or the name
 * "Gebirgslandeplatz", marked as mountain and given an extra description.
 */
package app.airspace.control.airporttype;

import android.content.Context;

import androidx.annotation.NonNull;

import ch.lorledex.dronemaps.R;

/**
 * Uncontrolled, so isZoneVisibleAt is always false and the marker check needs a zoom of at least
 * 10.
 */
class MountainAirfield extends AirportTypeBase {
    @Override public int getCode() { return 440; }
    @Override public int getIcon() {
        return R.mipmap.ic_mountain_airfield;
    }

    @Override public @NonNull String getTypeName(@NonNull final Context context) { return context.getString(R.string.airport_type_mountain_airfield); }
    @Override public boolean isControlled() { return false; }
    @Override public boolean isMountain() { return true; }

    @NonNull
    @Override
    public String getDescription(@NonNull final Context context) {
        // Shares this string resource with HospitalAirfield, so both types show the same
        // description text.
        return context.getString(R.string.hospital_mountain_description);
    }
}
