/*
 * Defines the regional airport type that AirportTypeFactory builds for code 200 or the name
 * "Regionalflugplatz".
 */
package app.airspace.control.airporttype;

import android.content.Context;

import androidx.annotation.NonNull;

import ch.lorledex.dronemaps.R;

/**
 * Controlled, with the default minimum of 0, so any non-negative zoom passes isZoneVisibleAt.
 */
class RegionalAirport extends AirportTypeBase {
    @Override public int getCode() { return 200; }
    @Override public int getIcon() {
        // UnknownAirport returns this same icon, so an unknown type shares the regional airport
        // image.
        return R.mipmap.ic_regional_airport;
    }

    @Override public @NonNull String getTypeName(@NonNull final Context context) { return context.getString(R.string.airport_type_regional); }
    @Override public boolean isControlled() { return true; }
    @Override public boolean isMountain() { return false; }
}
