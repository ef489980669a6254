/*
 * Defines the hospital landing-site type that AirportTypeFactory builds for code 450, which
 * reports itself as a mountain type and adds an extra description.
 */
package app.airspace.control.airporttype;

import android.content.Context;

import androidx.annotation.NonNull;

import ch.lorledex.dronemaps.R;

/**
 * Uncontrolled, so isZoneVisibleAt is always false and the marker check needs a zoom of at least
 * 10.
 */
class HospitalAirfield extends AirportTypeBase {
    @Override public int getCode() { return 450; }
    @Override public int getIcon() {
        return R.mipmap.ic_hospital_airfield;
    }

    @Override public @NonNull String getTypeName(@NonNull final Context context) { return context.getString(R.string.airport_type_hospital_airfield); }
    @Override public boolean isControlled() { return false; }
    @Override public boolean isMountain() { return true; }

    @NonNull
    @Override
    public String getDescription(@NonNull final Context context) {
        // Uses the same string resource as MountainAirfield, so editing that text changes both
        // descriptions.
        return context.getString(R.string.hospital_mountain_description);
    }
}
